/*
 * Declares the feature-shop endpoints, built into SHOP_REST; all five are POSTs without a request
 * body.
 */
package com.dorvinix.doubledog.restapi;

import com.dorvinix.doubledog.model.FeatureCountDTO;
import com.dorvinix.doubledog.model.FeatureDto;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ShopRest {

    @POST(RestUrl.FEATURE_LIST)
    Call<List<FeatureDto>> featureList();

    @POST(RestUrl.FEATURE_COUNT)
    Call<FeatureCountDTO> featureCount();

    /**
     * The id fills the {contractId} placeholder, and the reply is parsed as a JSON boolean.
     */
    @POST(RestUrl.FEATURE_USE_PEEK_POWER)
    Call<Boolean> usePeekpower(@Path("contractId") long id);

    @POST(RestUrl.FEATURE_USE_TIME_EXTENDER)
    Call<Boolean> useTimeextender(@Path("contractId") long id);

    @POST(RestUrl.FEATURE_CHECK_PEEK_POWER)
    Call<Boolean> checkPeekpower(@Path("contractId") long id);
}
