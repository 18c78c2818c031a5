/*
 * Builds one shared Retrofit instance on first use and creates AktiveAPI clients from it. A
 * synchronized set of method identifiers links two parts. TokinezedAdapterFactory wraps each
 * @Tokenized method's adapter so that every call records its request identifier in the set.
 * TokenInterceptor then adds the stored token to any outgoing request whose identifier is in that
 * set. The identifier is recorded when the API method is invoked, before execution, so the
 * interceptor finds it. Logging interceptors are added only when D is true.
 */
package com.cyvidex.network;

import android.content.Context;

import com.cyvidex.AktiveApplication;
import com.cyvidex.utils.Constants;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.readystatesoftware.chuck.ChuckInterceptor;

import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.RetrofitPlatform;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    /**
     * Created lazily and then reused, so the value of D at the first getInstance call decides
     * which interceptors the client has.
     */
    private static Retrofit retrofit;
    static boolean D;

    public static Retrofit getInstance() {
        if (retrofit == null) {
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel((HttpLoggingInterceptor.Level.BODY));
            Context appContext = AktiveApplication.getAppContext();
            // CallAdapterWrapper writes this set on the calling thread, and TokenInterceptor may
            // read it on OkHttp's threads, hence the synchronized wrapper.
            final Set<String> tokenizedMethods =  Collections.synchronizedSet(new HashSet<String>());
            TokenProvider tokenProvider = new TokenProvider.DefaultTokenProvider(appContext);

            // Request and response bodies carry passwords and tokens, so they are logged and
            // kept for inspection only in a debug run.
            if (D) {
                okHttpClient.addInterceptor(logging);
                okHttpClient.addInterceptor(new ChuckInterceptor(appContext));
            }
            // Added after the logging interceptors, so a debug log shows each request before the
            // token is added.
            okHttpClient.addInterceptor(new TokenInterceptor(tokenProvider, tokenizedMethods));


            Gson gson = new Gson();
            // TokinezedAdapterFactory is registered first, so Retrofit asks it before the RxJava2
            // factory. For methods without @Tokenized it returns the default factory's result, and
            // Retrofit tries the next factory only if that result is null.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .client(okHttpClient.build())
                    .addCallAdapterFactory(new TokinezedAdapterFactory(tokenizedMethods))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

        }
        return retrofit;
    }

    public static AktiveAPI createActiveAPIClient() {
        return getInstance().create(AktiveAPI.class);
    }

    static class TokinezedAdapterFactory extends CallAdapter.Factory {

        Set<String> tokenMethodSet;

        public TokinezedAdapterFactory(Set<String> tokenMethodSet) {
            this.tokenMethodSet = tokenMethodSet;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Executor callbackExecutor = retrofit != null ? retrofit.callbackExecutor() : null;
            CallAdapter callAdapter = RetrofitPlatform.defaultCallAdapterFactory(callbackExecutor).get(returnType, annotations, retrofit);

            // Only @Tokenized methods get the wrapper, which keeps the default adapter's response
            // type.
            if (hasTokinezedAnnotation(annotations)) {
                if (D) {
                    System.out.println("found tokinezed annotation");
                }
                return new CallAdapterWrapper(callAdapter, tokenMethodSet);
            } else {
                return callAdapter;
            }
        }

        private boolean hasTokinezedAnnotation(final Annotation[] annotations) {

            for (Annotation annotation : annotations) {
                Class<? extends Annotation> annotationClass = annotation.annotationType();
                if (Tokenized.class == annotationClass) {
                    return true;
                }
            }

            return false;
        }
    }



    static class CallAdapterWrapper<R, T> implements CallAdapter<R, T> {

        CallAdapter<R, T> callAdapter;
        Set<String> tokenMethodSet;

        public CallAdapterWrapper(CallAdapter<R, T> callAdapter, Set<String> tokenMethodSet) {
            this.callAdapter = callAdapter;
            this.tokenMethodSet = tokenMethodSet;
        }

        @Override
        public Type responseType() {
            return callAdapter.responseType();
        }

        @Override
        public T adapt(Call<R> call) {
            // call.request() builds the OkHttp request for this invocation, the same request that
            // later passes through TokenInterceptor.
            String methodIdentifier = Utils.identifierForRequest(call.request());

            if (D) {
                System.out.println("mark as tokinezed method: " + methodIdentifier);
            }

            // Entries are only ever added, so once a method is marked, it stays tokenized for the
            // life of the process.
            tokenMethodSet.add(methodIdentifier);

            return callAdapter.adapt(call);
        }
    }
}
