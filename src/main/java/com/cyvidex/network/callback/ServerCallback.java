/*
 * Turns Retrofit's callback into two outcomes for subclasses: onSuccess with the parsed body, or
 * onServerError with a message string. Failed responses and transport failures both become text,
 * taken from the error body's "message" field, a fixed string or a resource.
 */
package com.cyvidex.network.callback;

import android.content.Context;

import com.cyvidex.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ServerCallback<T> implements Callback<T> {

	private static Gson gson;
	private static String MESSAGE_KEY = "message";
	private Context   context;

	public ServerCallback(Context context) {

		this.context = context;
		// The Gson field is static, so each new callback replaces the one shared by all instances.
		this.gson = new Gson();
	}

	@Override
	public final void onResponse(Call<T> call, Response<T> response) {

		if (response.isSuccessful()) {
			onSuccess(response.body());
 		} else if(response.code() == 500) {
			// A 500 skips body parsing and reports this fixed text, not any server message.
			onServerError("Internal server error");
		} else {
			handleServerError(response);
		}
	}


	private void handleServerError(Response<T> response) {

		try {
			String errorBody = response.errorBody().string();

			// The error body is read as a JSON object, so {"message":"Bad token"} passes "Bad
			// token" on, while malformed JSON falls to the catch below.
			Type type = new TypeToken<Map<String, Object>>(){}.getType();
			Map<String, Object> bodyMap = gson.fromJson(errorBody, type);

			// An empty error body parses to null
			Object message = bodyMap != null ? bodyMap.get(MESSAGE_KEY) : null;
			// A missing "message" key yields null; a number or object is passed on as its text.
			onServerError(message != null ? message.toString() : null);
		} catch (IOException | JsonSyntaxException e) {
			e.printStackTrace();
			onServerError(context.getString(R.string.connection_error_with_server));
		}
	}

	@Override
	public final void onFailure(Call<T> call, Throwable t) {
		onGenericError(t);
	}

	public void onGenericError(Throwable t) {

		// Only a ConnectException wrapped as the cause maps to the connectivity text; otherwise
		// the throwable's own message, possibly null, is passed on.
		if (t.getCause() instanceof ConnectException) {
			onServerError(context.getString(R.string.connectivity_lost));
		} else {
			onServerError(t.getMessage());
		}
	}

	public abstract void onSuccess(T body);

	public abstract void onServerError(String errorMessage);
}
