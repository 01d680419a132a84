/*
 * Fetches the system parameters once per handled intent and caches the hourly rates for analysts
 * and experts in preferences through PreferenceUtil. The "tech-values-updated" flag records the
 * outcome: false after a network error, true once a successful reply carries a parameters object.
 * A successful reply without parameters, or an unsuccessful one, leaves every stored value
 * untouched, the flag included.
 */
package br.com.peltatra.app.models.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import br.com.peltatra.app.flow.HPActivity;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.PreferenceUtil;
import br.com.peltatra.app.utils.RequestUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class UpdateParamsService extends IntentService implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final int RC_SERVICE = 1901;
    private static String TAG = UpdateParamsService.class.getSimpleName();

    public UpdateParamsService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        doRequestForTechParams(); // Requisita os valores
    }

    private void doRequestForTechParams() {
        RequestUtil.request(this, Request.Method.GET, HPActivity.URL.SYSTEM_PARAM, null, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        PreferenceUtil.edit(this, "tech-values-updated", false);
    }

    @Override
    public void onResponse(JSONObject response) {

        if (RequestUtil.isSuccess(response)) {

            if (!JSONUtil.isNullOrHasnt(response, "parameters")) {

                // indica que o request foi um sucesso
                PreferenceUtil.edit(this, "tech-values-updated", true);

                // The flag is set before the rates are read, so it stays true even when some rates
                // are missing.
                JSONObject jsonParameters = (JSONObject) JSONUtil.get(response, "parameters");

                String analystHour    = "";
                String analystExtraHour = "";
                String expertHour     = "";
                String expertExtraHour  = "";

                // Each extra-hour rate starts as its normal rate, so a missing extra rate falls
                // back to it; for example vlHrAnalyst "80" with no vlHrExtraAnalyst stores "80"
                // under analyst-extra-hour-value.
                if (!JSONUtil.isNullOrHasnt(jsonParameters, "vlHrAnalyst")){
                    analystHour = (String) JSONUtil.get(jsonParameters, "vlHrAnalyst");

                    PreferenceUtil.edit(this, "analyst-hour-value", analystHour);
                    // hora extra usa o valor da hora normal quando nao informada
                    analystExtraHour = analystHour;
                }

                if (!JSONUtil.isNullOrHasnt(jsonParameters, "vlHrExpert")){

                    expertHour = (String) JSONUtil.get(jsonParameters, "vlHrExpert");

                    PreferenceUtil.edit(this, "expert-hour-value", expertHour);
                    expertExtraHour = expertHour;
                }


                // The explicit extra rate is checked after the normal one so that it can override
                // that fallback.
                if (!JSONUtil.isNullOrHasnt(jsonParameters, "vlHrExtraAnalyst")){
                    analystExtraHour = (String) JSONUtil.get(jsonParameters, "vlHrExtraAnalyst");

                }

                // The extra values are written whenever parameters exist, so when neither the
                // normal nor the extra rate is present an empty string is stored, while the
                // normal-rate key keeps its previous value.
                PreferenceUtil.edit(this, "analyst-extra-hour-value", analystExtraHour);

                if (!JSONUtil.isNullOrHasnt(jsonParameters, "vlHrExtraExpert")){

                    expertExtraHour = (String) JSONUtil.get(jsonParameters, "vlHrExtraExpert");

                }

                PreferenceUtil.edit(this, "expert-extra-hour-value", expertExtraHour);

            }

        }

    }

}
