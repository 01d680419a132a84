/*
 * Unpacks the search broadcasts sent by SearchingForTechService, reading the enum under "status"
 * and the JSON text under "jsonObject", and forwards each outcome to the iSearchForTech callback
 * given at construction. A receiver built with the no-argument constructor has no callback, so it
 * ignores every broadcast.
 */
package br.com.peltatra.app.models.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.peltatra.app.models.enums.SearchinForTechEnum;
import br.com.peltatra.app.models.interfaces.iSearchForTech;

public class SearchingForTechBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver";

    private iSearchForTech iSearchForTech;

    public SearchingForTechBroadcastReceiver(){ }

    public SearchingForTechBroadcastReceiver(iSearchForTech iSearchForTech){
        this.iSearchForTech = iSearchForTech;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The status travels as a serializable extra; the service puts null here when the server
        // reply was not a success.
        SearchinForTechEnum status = (SearchinForTechEnum) intent.getExtras().get("status");
        String jsonStr = intent.getExtras().getString("jsonObject");

        checkStatus(status, jsonStr);

    }

    private void checkStatus(SearchinForTechEnum status, String jsonStr) {

        if (iSearchForTech != null) {

            if (status == null) {
                // A missing status is reported as an error with no payload, so any JSON text sent
                // along with it is dropped.
                iSearchForTech.errorOnRequest(null);
            } else {

                switch (status) {

                    // CONTINUE means the search is still pending and needs no callback.
                    case CONTINUE:
                        break;

                    case CANCELED:
                        iSearchForTech.cancelledAttendance(jsonStr);
                        break;

                    case TECH_FOUND:
                        iSearchForTech.techFound(jsonStr);
                        break;

                    case TECH_NOT_FOUND:
                        iSearchForTech.techNotFound(jsonStr);
                        break;

                    case ERROR:
                        iSearchForTech.errorOnRequest(jsonStr);
                        break;

                }

            }
        }

    }
}
