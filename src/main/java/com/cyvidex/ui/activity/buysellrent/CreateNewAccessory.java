/*
 * Reuses the EditAccessory form to create an accessory. It overrides the layout, the shown sport,
 * the titles and the initial texts, and adds a photo picker and its own submit action. Each picked
 * image is copied into the cache directory and kept in imagesList. On submit, the price and
 * quantity are parsed and the form is sent with those files through Requests. A reply with status
 * true ends the screen after a confirmation.
 */
package com.cyvidex.ui.activity.buysellrent;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cyvidex.R;
import com.cyvidex.ui.activity.buysellrent.API.Requests;
import com.bumptech.glide.Glide;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The EditAccessory form for a new accessory, with photos picked from the device.
 */
public class CreateNewAccessory extends EditAccessory {

    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_PHOTO = 1;

    @BindView(R.id.addPhotoButton)
    RelativeLayout addPhotoButton;

    @BindView(R.id.deliveryLocationEdit)
    EditText deliveryLocationEdit;

    /**
     * Cached copies of the picked photos, in the order picked. The list's size also numbers the
     * next file name.
     */
    List<File> imagesList = new ArrayList<>();

    @Override
    int layout() {
        return R.layout.activity_create_new_accessory;
    }

    @Override
    int shownSport() {
        return selectedSport;
    }

    @Override
    String sportTitle() {
        return "Which sport is it for?";
    }

    @Override
    void setAllTheInfo() {
        toolbar_title.setText("New Accessory");
        categoryText.setText("For Sale");
        rentPriceLayout.setVisibility(View.GONE);
        // Texts are looked up by index, so selectedOffer and selectedSport must be valid positions
        // in offerArray and sportArray.
        offerText.setText(offerArray[selectedOffer]);
        sportCategoryText.setText(sportArray[selectedSport]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The file is named by the current count, so the third photo becomes
            // accessory_photo_2.jpg. If the copy fails the list does not grow, so the next pick
            // reuses the name and overwrites the partial file.
            File photo = new File(getCacheDir(), "accessory_photo_" + imagesList.size() + ".jpg");
            // The picked content is copied because the request takes a list of File objects.
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                imagesList.add(photo);
                // Only the newest photo is previewed; earlier ones stay in the list and are all
                // sent.
                Glide.with(this).load(photo).into(accessoryCurrentImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    void setAllTheClickListeners() {
        // The parent's listeners are set first; any listener the parent set on submitButton is
        // then replaced by the one below.
        super.setAllTheClickListeners();

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double price;
                int count;
                try {
                    // The price comes from the sale field or the rent field, depending on
                    // accessoryForSale. Empty or non-numeric text throws NumberFormatException,
                    // and the form is not sent.
                    price = Double.valueOf((accessoryForSale ? priceEdit : priceEditRent).getText().toString());
                    count = Integer.valueOf(quantityEdit.getText().toString());
                } catch (NumberFormatException e) {
                    showMessage("Sorry", "Please enter the price and the quantity");
                    return;
                }
                try {
                    // Flags are sent as numbers: delivery is 0 with byTransport, else 1, and the
                    // last flag is 0 for sale, else 1. Every cached photo file goes along.
                    Requests.getInstance().createNewAccessory(tokenProvider.getToken(), accessoryName.getText().toString(), selectedSport, accessoryDescription.getText().toString(), countryEdit.getText().toString(), cityEdit.getText().toString(), addressEdit.getText().toString(), phoneNumberEdit1.getText().toString(), emailAddressEdit.getText().toString(), price, selectedOffer, count, byTransport ? 0 : 1, deliveryLocationEdit.getText().toString(), imagesList, accessoryForSale ? 0 : 1, client, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The HTTP call can succeed while the server refuses the item.
                                // Only status true counts; otherwise the server's message is
                                // shown.
                                if (response.getBoolean("status")) {
                                    new AlertDialog.Builder(CreateNewAccessory.this)
                                            .setTitle("Success")
                                            .setMessage("Accessory created successfully")
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    finish();
                                                    dialog.cancel();
                                                }
                                            }).setCancelable(false).show();
                                } else {
                                    showMessage("Error", response.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    // Reached when building the request throws FileNotFoundException, which this
                    // screen reports as an unreadable photo.
                    showMessage("Error", "A photo could not be read");
                }
            }
        });
    }
}
