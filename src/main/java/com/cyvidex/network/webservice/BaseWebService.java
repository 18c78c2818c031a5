/*
 * Runs a Retrofit call synchronously and turns every outcome into a result object: a successful
 * body is mapped, a non-2xx response becomes an error holding the error body text, and a thrown
 * exception becomes an error holding its message. The first two overloads build ServiceCallResult
 * subclasses; the third wraps the result in AktiveServiceResult.
 */
package com.cyvidex.network.webservice;

import retrofit2.Call;
import retrofit2.Response;

public class BaseWebService {

    /**
     * Wraps the blocking request so the call itself runs inside execute's try block.
     */
    interface Caller<T> {
        public Response<T> call() throws Exception;
    }

    interface Mapper<TSource, TResult> {
        TResult map(TSource dto);

    }

    protected <TResult extends ServiceCallResult> TResult execute(Caller<TResult> caller, Class<TResult> resultClass) {
        // Identity mapper: the response body is itself the result.
        return execute(caller, resultClass, r -> r);
    }

    protected <TDto, TResult extends ServiceCallResult> TResult execute(
            Caller<TDto> caller,
            Class<TResult> resultClass,
            Mapper<TDto, TResult> mapper) {
        try {
            // Blocks until the response arrives, so callers need a background thread on Android.
            Response<TDto> response = caller.call();
            if (response.isSuccessful()) {
                return mapper.map(response.body());
            } else {
                // Reading the error body can throw; the catch below then builds an exception-based
                // error instead.
                return ServiceCallResultUtils.createServiceCallResultWithErrorFromResponse(response, resultClass);
            }
        } catch (Exception e) {
            return ServiceCallResultUtils.createServiceCallResultWithErrorFromException(e, resultClass);
        }
    }

    protected <ResultDto, ServiceResult> AktiveServiceResult<ServiceResult> execute(
            Call<ResultDto> call,
            Mapper<ResultDto, ServiceResult> mapper) {
        try {
            Response<ResultDto> response = call.execute();
            if (response.isSuccessful()) {
                return AktiveServiceResult.createSuccessResult(mapper.map(response.body()));
            } else {
                // If reading the error body throws here, the catch turns it into an error result
                // from the exception.
                return ServiceCallResultUtils.createServiceCallResultWithErrorFromResponse(response, AktiveServiceResult.class);
            }
        } catch (Exception e) {
            return AktiveServiceResult.createErrorResult(e);
        }
    }
}
