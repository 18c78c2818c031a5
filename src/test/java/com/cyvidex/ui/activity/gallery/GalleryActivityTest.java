/*
 * Drives GalleryActivity against the backend's gallery state, reached through GalleryCalls, and
 * checks what the app sends and shows. The tests cover creating folders, uploading a picked photo
 * or a camera video, renaming and deleting a folder, toggling privacy, and keeping a photo's
 * selection across a rebind. open() returns only after the activity's GalleryViewModel holds both
 * photo and video lists. The helpers walk dialogs and popups through Robolectric shadows. row()
 * and folderMenu() read the first folder row of a tab. Dialog and menu helpers run pending
 * main-thread work after each click, so the next dialog or list is ready when read.
 */
package com.cyvidex.ui.activity.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.AppTest;
import com.cyvidex.R;
import com.cyvidex.ui.activity.gallery.fragment.GalleryViewModel;
import com.cyvidex.ui.activity.gallery.fragment.PhotoGalleryFragment;
import com.cyvidex.ui.activity.gallery.fragment.VideoGalleryFragment;
import com.cyvidex.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import stubs.backend.GalleryCalls;
import stubs.backend.Member;

public class GalleryActivityTest extends AppTest {

    /**
     * Fixed image bytes, used both for uploads from disk and for seeded media; uploads must reach
     * the server unchanged, byte for byte.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private Member me;
    /**
     * The backend's gallery state; tests read its folders and media lists to see what the app
     * sent.
     */
    private GalleryCalls gallery;

    /**
     * Registers and signs in the user, then grants location and external storage permissions to
     * the application before any activity is built.
     */
    @Before
    public void logIn() {
        me = backend.addMember("me@example.com", "secret1");
        new UserPreferences(RuntimeEnvironment.getApplication()).setToken(backend.login(me));
        gallery = GalleryCalls.of(backend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void createsAFolderOfferedForUploads() {
        GalleryActivity activity = open();
        // The add button's first dialog offers folder creation on its neutral button; the dialog
        // after that is the create form with a name field and a save button.
        activity.findViewById(R.id.ic_add_photo).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) create.findViewById(R.id.folderName)).setText("Trip");
        create.findViewById(R.id.saveBtn).performClick();

        waitFor(() -> !gallery.folders.isEmpty());
        assertEquals("Trip", gallery.folders.get(0).name);
        assertEquals(me.id, gallery.folders.get(0).ownerId);
        // Each poll clicks add again and reads the list of the dialog just opened, so every check
        // sees a freshly built list; the new folder must be the first choice offered.
        waitFor(() -> {
            activity.findViewById(R.id.ic_add_photo).performClick();
            ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
            return choices != null && "Trip".equals(choices.getItemAtPosition(0));
        });
    }

    @Test
    public void uploadsAPhotoIntoTheFolderAndListsIt() throws Exception {
        // The first folder added is the upload target, so the photo must land in trip and not in
        // the second folder.
        GalleryCalls.Folder trip = gallery.addFolder(me, "Trip");
        gallery.addFolder(me, "Home");
        GalleryActivity activity = open();
        // Source 0 is the gallery picker, which must be started as ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = pickMedia(activity, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(activity.getCacheDir(), "beach.png");
        Files.write(png.toPath(), PNG);
        // Delivers the picker result with the written file's Uri as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        waitFor(() -> !gallery.media.isEmpty());
        GalleryCalls.Media photo = gallery.media.get(0);
        assertEquals(trip.id, photo.folderId);
        assertFalse(photo.isVideo);
        assertArrayEquals(PNG, photo.file.data);
        // Row text joins the folder name and its count, so one uploaded photo reads "Trip (1
        // photo)".
        waitFor(() -> "Trip (1 photo)".equals(row(activity, PhotoGalleryFragment.class)));
        // lastRequests is keyed by call name; a media entry shows the app also made a media call
        // after the upload.
        waitFor(() -> backend.lastRequests.containsKey("media"));
    }

    @Test
    public void renamesAndDeletesAFolder() {
        // folderWithPhoto seeds the folder and one photo directly on the backend, so the screen
        // opens with a non-empty folder.
        GalleryCalls.Folder trip = folderWithPhoto("Trip");
        GalleryActivity activity = open();
        waitFor(() -> "Trip (1 photo)".equals(row(activity, PhotoGalleryFragment.class)));

        folderMenu(activity, "Rename folder");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog reuses the create form, and its name field must start with the
        // folder's current name.
        EditText name = edit.findViewById(R.id.folderName);
        assertEquals("Trip", name.getText().toString());
        name.setText("Holiday");
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(() -> "Holiday (1 photo)".equals(row(activity, PhotoGalleryFragment.class)));
        // The same folder object on the backend now carries the new name.
        assertEquals("Holiday", trip.name);

        folderMenu(activity, "Remove folder");
        // Confirming removal must delete the folder and its photo on the server, leaving the tab's
        // empty view visible.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        TextView empty = tab(activity, PhotoGalleryFragment.class).findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No photos added", empty.getText().toString());
        assertTrue(gallery.folders.isEmpty());
        assertTrue(gallery.media.isEmpty());
    }

    @Test
    public void makesAFolderPrivateAndPublicAgain() {
        GalleryCalls.Folder trip = folderWithPhoto("Trip");
        GalleryActivity activity = open();
        waitFor(() -> row(activity, PhotoGalleryFragment.class) != null);

        folderMenu(activity, "Make private");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> trip.isPrivate);
        // Menu titles follow the folder state; each poll reopens the menu, so this passes once the
        // list has reloaded with the folder private and the menu offers the opposite action.
        waitFor(() -> folderMenu(activity).contains("Make public"));

        folderMenu(activity, "Make public");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !trip.isPrivate);
    }

    @Test
    public void videoTabUploadsACameraVideo() throws Exception {
        GalleryCalls.Folder clips = gallery.addFolder(me, "Clips");
        GalleryActivity activity = open();
        activity.findViewById(R.id.video_btn).performClick();
        // Lets the tab switch finish before the video fragment's views are read.
        idle();
        TextView empty = tab(activity, VideoGalleryFragment.class).findViewById(R.id.emptyView);
        assertEquals("No videos added", empty.getText().toString());

        // Source 1 is the camera, started as ACTION_VIDEO_CAPTURE with an EXTRA_OUTPUT Uri naming
        // where the video goes.
        ShadowActivity.IntentForResult capture = pickMedia(activity, 1);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        byte[] video = "not really an mp4".getBytes();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera's part: writes the bytes under the files dir's movies folder, named
        // after the output Uri's last path segment, where the app must read them from.
        Files.write(new File(activity.getFilesDir(), "movies/" + output.getLastPathSegment()).toPath(), video);
        // Null data, because a capture with EXTRA_OUTPUT hands the video back through that file.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        waitFor(() -> !gallery.media.isEmpty());
        assertTrue(gallery.media.get(0).isVideo);
        assertEquals(clips.id, gallery.media.get(0).folderId);
        assertArrayEquals(video, gallery.media.get(0).file.data);
        waitFor(() -> "Clips (1 video)".equals(row(activity, VideoGalleryFragment.class)));
        // The empty view hides once a folder row exists.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aLongPressedPhotoStaysSelectedWhenItsFolderIsShownAgain() {
        folderWithPhoto("Trip");
        GalleryActivity activity = open();
        RecyclerView folders = tab(activity, PhotoGalleryFragment.class).findViewById(R.id.recyclerView);
        View photo = photo(folders);
        photo.findViewById(R.id.imageView).performLongClick();
        // Rebinding the outer list builds new row views; the wait ends when a different thumbnail
        // view is shown, and its selected marker must still be visible, so the selection has to be
        // held outside the view.
        folders.getAdapter().notifyDataSetChanged();
        waitFor(() -> photo(folders) != null && photo(folders) != photo);
        assertEquals(View.VISIBLE, photo(folders).findViewById(R.id.ic_selected).getVisibility());
    }

    /**
     * First thumbnail of the first folder row's inner RecyclerView; null while the outer list has
     * no rows, and getChildAt(0) also gives null while the inner list has none.
     */
    private static View photo(RecyclerView folders) {
        View row = folders.getChildAt(0);
        return row == null ? null : ((RecyclerView) row.findViewById(R.id.photoVideoRecyclerView)).getChildAt(0);
    }

    private GalleryCalls.Folder folderWithPhoto(String name) {
        GalleryCalls.Folder folder = gallery.addFolder(me, name);
        gallery.addMedia(folder, false, GalleryCalls.upload("a.png", "image/png", PNG), null);
        return folder;
    }

    /**
     * Builds and resumes GalleryActivity, then waits until the activity-scoped GalleryViewModel
     * has published both lists; ViewModelProviders returns the same instance the activity uses.
     * idle then runs pending work so the tabs have bound their rows.
     */
    private GalleryActivity open() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GalleryViewModel model = ViewModelProviders.of(activity).get(GalleryViewModel.class);
        waitFor(() -> model.getPhotos().getValue() != null && model.getVideos().getValue() != null);
        idle();
        return activity;
    }

    /** Add, upload into the first folder, from the gallery (0) or the camera (1). */
    private static ShadowActivity.IntentForResult pickMedia(GalleryActivity activity, int source) {
        // Clicks add, confirms the first dialog with its positive button, then picks the source
        // row in the next dialog's list; the returned entry is consumed, so each call sees only
        // the intent it started.
        activity.findViewById(R.id.ic_add_photo).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Presses a button by its DialogInterface constant, then runs pending main-thread work so any
     * dialog it opens is ready for the caller.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Returns the root view of the first fragment of the given type; fails the test instead of
     * returning null when no such fragment is attached.
     */
    private static View tab(GalleryActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** "name (count)" of the first folder row the tab shows, or null. */
    private static String row(GalleryActivity activity, Class<? extends Fragment> type) {
        RecyclerView list = tab(activity, type).findViewById(R.id.recyclerView);
        // No child means the list has not bound its rows yet, which polling callers treat as not
        // ready.
        if (list.getChildCount() == 0) return null;
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.folder_name)).getText() + " " + ((TextView) row.findViewById(R.id.photosCount)).getText();
    }

    /** Opens the first photo folder's menu and returns its list of titles. */
    private static ListView folderMenuList(GalleryActivity activity) {
        RecyclerView list = tab(activity, PhotoGalleryFragment.class).findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.editFolderBtn).performClick();
        idle();
        // The folder menu opens in its own window with no handle in the test, so the window roots
        // are read from WindowManagerGlobal's private mViews list; the last one is the window just
        // opened by the click.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return find(windows.get(windows.size() - 1), ListView.class);
    }

    private static String folderMenu(GalleryActivity activity) {
        ListView menu = folderMenuList(activity);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by '|', so callers can test for one title with contains.
        for (int i = 0; i < menu.getCount(); i++) titles.append(((MenuItem) menu.getItemAtPosition(i)).getTitle()).append('|');
        return titles.toString();
    }

    private static void folderMenu(GalleryActivity activity, String title) {
        ListView menu = folderMenuList(activity);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString())) {
                // Clicking through the ListView fires the menu's item listener, with position and
                // id both set to the index.
                menu.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Fails when no title matches exactly.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that starts with the view itself; returns the first match in pre-order,
     * or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
