/*
 * Runs the client's main screen: a map with the device position drawn as two circles and a
 * draggable pin for where the visit should happen, with geocoding keeping the search field and
 * mAddressObj in step with the pin. Shortly after creation it fetches the last attendance from the
 * server. Depending on that attendance's status, it either swaps the map for the visit fragment,
 * shows the searching loader and starts the polling service, or leaves the map as it is. The
 * request button validates the address with the server before opening AttendanceActivity. A
 * RESULT_OK under RQ_ATTENDANCE starts the visit view. Location updates need the map ready,
 * permission, a connected GoogleApiClient and the LocationRequest built in onConnected, in that
 * order, while the two search flags let onResume restart the polling that onPause stops.
 */
package br.com.peltatra.app.flow;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.fragments.AttendanceVisitFragment;
import br.com.peltatra.app.flow.fragments.MenuFragment;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Province;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.interfaces.iSearchForTech;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver;
import br.com.peltatra.app.utils.AddressUtil;
import br.com.peltatra.app.utils.AttendanceUtil;
import br.com.peltatra.app.utils.DateUtil;
import br.com.peltatra.app.utils.DebugUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.PermissionUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.ServiceUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TechUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.realm.Realm;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the map, the fused location provider, the API client, the
 * last-attendance request and the search service, so all those results land on this single
 * instance and share its fields.
 */
public class MainActivity extends HPCActivity implements OnMapReadyCallback, LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        Response.Listener<JSONObject>, Response.ErrorListener, iSearchForTech {

    /**
     * Static so other code can read whether this screen is in front without holding a reference;
     * it starts as true, becomes false in onPause and true again in onResume.
     */
    public static boolean isResumed = true;

    /**
     * Tag under which the map fragment goes into the container, both in onCreate and again in
     * showMap.
     */
    public static final String TAG_FRAGMENT_MAP = "fragment-map";
    /**
     * Request code shared by AttendanceActivity, TechFoundActivity and TechNotFoundActivity; a
     * RESULT_OK carrying "extra-attendance" from any of them starts the visit view.
     */
    public static final int RQ_ATTENDANCE = 1291;

    @BindView(R.id.main_drawer)
    DrawerLayout mDrawer;
    @BindView(R.id.main_edit_search)
    EditText mEditTextSearch;
    @BindView(R.id.loader_text_extra)
    TextView mTextViewLoaderExtra;
    @BindView(R.id.main_image_target_gps)
    ImageView mImageTarget;

    /**
     * Request code handed to the location-settings resolution dialog started from onConnected.
     */
    private static final int REQUEST_CHECK_SETTINGS = 800;
    /**
     * Request code for SearchAddressActivity, whose result carries the chosen address under
     * "ADDRESS_EXTRA".
     */
    private static final int RQ_ADDRESS = 3124;
    /**
     * Zoom used by every camera move and animation on this screen.
     */
    private static final float ZOOM_LEVEL = 18;

    private SupportMapFragment mMapFragment;
    private GoogleMap mMap;

    /**
     * Draggable pin marking the visit location; drag end, target click and addAttendanceMarker
     * keep mLatLng equal to its position.
     */
    private Marker mAttendanceMarker;
    /**
     * Translucent circle whose radius is the reported location accuracy in meters.
     */
    private Circle mMyLocationCircle1;
    /**
     * Fixed 4 m dot at the device position; targetClick and checkTarget read its center as the
     * current location.
     */
    private Circle mMyLocationCircle2;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * True once updates are requested and false once removed, so the settings callback does not
     * register the listener a second time.
     */
    private boolean mRequestingLocationUpdates;
    /**
     * Set when the map callback fires and cleared by attendanceStart, so onResume only restarts
     * location work while the map is on screen.
     */
    private boolean mMapReady;
    /**
     * Together with the extended flag below, records which polling mode runs, so onResume can
     * restart the same one after onPause stopped the service.
     */
    private boolean isSearchForTechServiceRunning;
    private boolean isSearchForTechExtendedServiceRunning;
    /**
     * Created once in onCreate; registered in each onResume and unregistered in each onPause, so
     * the two calls always come in pairs.
     */
    private SearchingForTechBroadcastReceiver mReceiver;
    /**
     * Attendance being searched for; set in onResponse only for REQUESTED or PENDING_TECH before
     * any cancel, then used by cancel, techFound and the not-found dialog.
     */
    private Attendance mAttendance;

    /**
     * Server id of the last attendance loaded; while it stays -1 the cancel button does nothing.
     */
    private long tempID = -1;
    /**
     * Once cancel is pressed, a later last-attendance response in a searching state no longer
     * assigns mAttendance or restarts the loader and search.
     */
    private boolean cancelClicked = false;

    /**
     * Address for the visit; it is cleared on target click or pin drag until geocoding refills it,
     * and the request button does nothing while it is null.
     */
    private Address mAddressObj;
    /**
     * Pin coordinates; while null, the first location fix also moves the camera to the device.
     */
    private LatLng mLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);

        // Created once and kept, so showMap can put the same instance back after the visit
        // fragment replaced it.
        mMapFragment = SupportMapFragment.newInstance();

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.fragment_container_for_map, mMapFragment, TAG_FRAGMENT_MAP)
                .commit();

        // onMapReady arrives later and asynchronously; no location work starts before it.
        mMapFragment.getMapAsync(this);

        TypefaceUtil.change((TextView) ButterKnife.findById(this, R.id.main_button_request_tech), "fonts/dosis_bold.ttf");
        TypefaceUtil.change((TextView) ButterKnife.findById(this, R.id.main_edit_search), "fonts/dosis_regular.ttf");

        // Focus on this field opens the address search screen, so focus is cleared here.
        mEditTextSearch.clearFocus();

        //load last attendance
        new Handler().postDelayed(new Runnable() {
            // Runs 200 ms after onCreate on the main looper; the response decides whether the
            // screen opens on the map, the visit view or the searching loader.
            @Override
            public void run() {
                // The response is handled by this activity's onResponse and onErrorResponse.
                RequestUtil.request(MainActivity.this, Request.Method.GET, HPActivity.URL.LAST_ATTENDANCE, null,
                        MainActivity.this, MainActivity.this);
            }
        }, 200);

        // The receiver gets this activity as its iSearchForTech, so service broadcasts end in
        // techFound, techNotFound, cancelledAttendance or errorOnRequest.
        mReceiver = new SearchingForTechBroadcastReceiver(this);

        ServiceUtil.startUpdateTechParamsService(this);
    }

    @Override
    protected void onResume() {
        // Registered before polling restarts, so a broadcast from the restarted service already
        // has a receiver.
        registerReceiver(mReceiver, new IntentFilter("br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver"));
        // The normal mode is restarted with null instead of CHECK_IF_FOUND_TECH, while the
        // extended mode passes its own URL.
        if(isSearchForTechServiceRunning){
            ServiceUtil.startSearchForTechService(this, null);
        }else if(isSearchForTechExtendedServiceRunning){
            ServiceUtil.startSearchForTechService(this, HPActivity.URL.CHECK_IF_FOUND_TECH_EXTENDED);
        }
        super.onResume();

        // permissionsRequested is only ever set to true in this class, so this prompt appears at
        // most once; onMapReady, onConnected and startLocationUpdates can still ask again.
        if (!permissionsRequested && !PermissionUtil.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsRequested = true;
            PermissionUtil.request(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // On later resumes the map is already ready, so this reconnects or restarts the updates
        // that onPause removed.
        if (mMapReady) {
            startGoogleApi();
        }

        // The menu fragment may be absent from the layout, hence the null check before refreshing
        // it.
        MenuFragment mf = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu_client);
        if (mf != null) {
            mf.refresh();
        }

        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Updates and polling stop while hidden, but the search flags are left untouched so
        // onResume can restart the matching mode.
        stopLocationUpdates();
        ServiceUtil.stopSearchForTechService(this);
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any child screen opened with RQ_ATTENDANCE can hand back an attendance here to switch
        // the screen into the visit view.
        if (requestCode == RQ_ATTENDANCE && resultCode == RESULT_OK) {
            Attendance attendance = (Attendance) data.getSerializableExtra("extra-attendance");
            attendanceStart(attendance);
        } else if (requestCode == RQ_ADDRESS && resultCode == RESULT_OK) {
            // The chosen address text is geocoded again, and updateMapInfo runs afterwards, so it
            // reads the coordinates of whatever mAddressObj searchAddress left behind.
            mAddressObj = (Address) data.getSerializableExtra("ADDRESS_EXTRA");
            String fullAddress = mAddressObj.getFullAddress(false);
            mEditTextSearch.setText(fullAddress);
            searchAddress(fullAddress);
            updateMapInfo();
        }
    }

    /**
     * Replaces the pin with a new one at mAddressObj's coordinates and animates the camera there;
     * addAttendanceMarker also sets mLatLng and reverse-geocodes that point.
     */
    private void updateMapInfo() {
        double lat = mAddressObj.getDoubleLatitude();
        double lng = mAddressObj.getDoubleLongitude();

        LatLng latLng = new LatLng(lat, lng);

        if (mAttendanceMarker != null) {
            mAttendanceMarker.remove();
        }

        addAttendanceMarker(latLng);

        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, ZOOM_LEVEL));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMapReady = true;

        // The request fires only when both permissions are denied, so fine or coarse permission
        // alone is enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.request(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            startGoogleApi();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.request(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            // getLastLocation returns null when the provider has no cached fix, in which case the
            // circles wait for the first update.
            if (lastLocation != null) {
                markers(lastLocation);
            }

            // Asks for a fix about every 5 s and accepts one as often as every 3 s, at balanced
            // power accuracy.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(5000);
            mLocationRequest.setFastestInterval(3000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final com.google.android.gms.common.api.Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can
                            // initialize location requests here.
                            if (!mRequestingLocationUpdates) {
                                startLocationUpdates();
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        // Any other status code falls through with no action.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            showDefaultAlert(getString(R.string.text_error_gps));
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix moves the circles and re-evaluates the target button through markers.
        markers(location);
    }

    @OnClick(R.id.toolbar_image_left)
    public void menuClick(View view) {
        mDrawer.openDrawer(Gravity.START);
    }

    @OnClick(R.id.main_button_request_tech)
    public void requestTechClick(View view) {
        // Does nothing while no address has been chosen or geocoded.
        doAddressValidationRequest();
    }

    /**
     * Sends the address fields to the validation endpoint; when the server accepts, the flow
     * continues to askForTechActivity, otherwise the server's message, or a default text, is
     * shown.
     */
    private void doAddressValidationRequest() {
        if (mAddressObj != null) {
            String zipcode = mAddressObj.getAddressZipCode();
            String addressStreet = mAddressObj.getAddressStreet();
            String addressComplement = mAddressObj.getAddressComplement();
            String addressNumber = mAddressObj.getAddressNumber();
            String addressCity = mAddressObj.getAddressCity();
            String addressState = mAddressObj.getAddressState();
            String addressNeighborhood = mAddressObj.getAddressNeighborhood();
            String addressCountry = mAddressObj.getAddressCountry();

            JSONObject json = new JSONObject();
            JSONUtil.putOrNull(json, "zip_code", zipcode);
            JSONUtil.putOrNull(json, "street", addressStreet);
            JSONUtil.putOrNull(json, "number", addressNumber);
            JSONUtil.putOrNull(json, "complement", addressComplement);
            JSONUtil.putOrNull(json, "district", addressNeighborhood);
            JSONUtil.putOrNull(json, "city", addressCity);
            JSONUtil.putOrNull(json, "country", addressCountry);
            JSONUtil.putOrNull(json, "state", addressState);

            // When no Province matches the state label, state keeps its initial value; otherwise
            // the matching constant's name is sent under stateAbreviation.
            String state = "";
            Province prov = Province.getPerLabel(addressState);
            if (prov != null) {
                state = prov.name();
            }

            JSONUtil.putOrNull(json, "stateAbreviation", state);

            // Both callbacks hide this loader again, on success, rejection and network error
            // alike.
            showLoader(R.id.fragment_container);

            RequestUtil.request(this, Request.Method.POST, HPActivity.URL.ADDRESS_VALIDATION, json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoader(R.id.fragment_container);

                    String message = null;

                    // responseMessage is read before the success check so a rejection can show the
                    // server's own wording.
                    if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                        message = (String) JSONUtil.get(response, "responseMessage");
                    }

                    findViewById(R.id.loader_text_extra).setVisibility(View.GONE);

                    if (!RequestUtil.isSuccess(response)) {

                        if (StringUtil.isNullOrEmpty(message)) {
                            message = getString(R.string.text_helper_not_attending_on_that_location);
                        }

                        showDefaultAlert(message);
                    } else {
                        askForTechActivity();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoader(R.id.fragment_container);
                    showDefaultAlert(getString(R.string.alert_default_message));
                }
            });
        }
    }

    /**
     * Builds a new IDLE attendance with the current address and, when a pin exists, its
     * coordinates; the result comes back under RQ_ATTENDANCE.
     */
    private void askForTechActivity() {
        Attendance attendance = new Attendance();
        attendance.setStatus(Status.IDLE);
        attendance.setAddress(mAddressObj);
        if (mLatLng != null) {
            attendance.setAddressLatitude(mLatLng.latitude);
            attendance.setAddressLongitude(mLatLng.longitude);
        }

        Intent it = new Intent(this, AttendanceActivity.class);
        it.putExtra("extra-attendance", attendance);
        startActivityForResult(it, RQ_ATTENDANCE);
    }

    @OnClick(R.id.main_image_target)
    public void targetClick(View v) {
        // Cleared before geocoding so the old house number, which searchAddress carries over from
        // a non-null mAddressObj, is not applied to the new place.
        mAddressObj = null;
        // The small circle exists only after a first fix; before that the user gets a toast
        // instead.
        if (mMyLocationCircle2 != null) {
            LatLng latLng = mMyLocationCircle2.getCenter();
            mAttendanceMarker.setPosition(latLng);
            mLatLng = latLng;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, ZOOM_LEVEL));
            // Pin and dot now share the same coordinates, so checkTarget hides the button.
            checkTarget();
            searchAddress(latLng.latitude, latLng.longitude);
        } else {
            Toast.makeText(this, getString(R.string.text_unable_to_retrieve_position), Toast.LENGTH_SHORT).show();
        }
    }

    @OnFocusChange(R.id.main_edit_search)
    public void editSearchFocusChanged(View view, boolean isFocused) {
        if (isFocused) {
            // Clearing focus at once lets the next tap on the field gain focus and open the search
            // screen again.
            view.clearFocus();

            Intent it = new Intent(this, SearchAddressActivity.class);
            startActivityForResult(it, RQ_ADDRESS);
        }
    }

    /**
     * Skipped while the visit fragment is shown; a connected client goes straight to
     * startLocationUpdates, otherwise connect() leads to onConnected.
     */
    private void startGoogleApi() {
        if (getSupportFragmentManager().findFragmentByTag("AttendanceVisitFragment") == null) {
            buildGoogleApiClient();
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            } else {
                startLocationUpdates();
            }
        }
    }

    /**
     * Builds the client only once; later calls reuse it, so connect and reconnect work on the same
     * instance.
     */
    protected synchronized void buildGoogleApiClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Needs both the client and the request built in onConnected; if either is missing nothing is
     * registered and the flag stays false.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.request(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            if (mGoogleApiClient != null && mLocationRequest != null) {
                mRequestingLocationUpdates = true;
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    /**
     * Removes updates only on a connected client, and only then resets the flag.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                        mGoogleApiClient, this);
                mRequestingLocationUpdates = false;
            }
        }
    }

    /**
     * Creates the two circles lazily on the first fix once the map exists, then only moves them.
     * On the first fix with no pin yet, the camera jumps to the device, and an accuracy of 12.5
     * gives a 12.5 m circle.
     */
    private void markers(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        LatLng latLng = new LatLng(lat, lng);

        if (mMyLocationCircle1 != null) {
            mMyLocationCircle1.setCenter(latLng);
            mMyLocationCircle1.setRadius(location.getAccuracy());
        } else {
            if (mMap != null) {
                CircleOptions options = new CircleOptions()
                        .center(latLng)
                        .radius(location.getAccuracy())
                        .strokeColor(Color.argb(255, 255, 165, 0))
                        .fillColor(Color.argb(30, 255, 165, 0))
                        .strokeWidth(2);

                mMyLocationCircle1 = mMap.addCircle(options);

                // The camera follows the device only before a pin exists, so a chosen or dragged
                // pin is never pulled back to the device.
                if (mLatLng == null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, ZOOM_LEVEL));
                }
            }
        }

        if (mMyLocationCircle2 != null) {
            mMyLocationCircle2.setCenter(latLng);
        } else {
            if (mMap != null) {
                CircleOptions options = new CircleOptions()
                        .center(latLng)
                        .radius(4)
                        .strokeColor(Color.argb(255, 255, 140, 0))
                        .fillColor(Color.rgb(255, 140, 0))
                        .strokeWidth(2);

                mMyLocationCircle2 = mMap.addCircle(options);

                if (mLatLng == null) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            latLng, ZOOM_LEVEL));
                }
            }
        }

        // The pin is placed at the device position on the first fix only; after that it moves only
        // through drag, target click or a chosen address.
        if (mAttendanceMarker == null) {
            addAttendanceMarker(latLng);
        }

        checkTarget();
    }

    /**
     * Adds the draggable pin and sets the map-wide drag listener, which is replaced each call.
     * Once the pin is added, it sets mLatLng and reverse-geocodes the pin position; with no map it
     * does nothing.
     */
    private void addAttendanceMarker(LatLng latLng) {
        if (mMap != null) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .draggable(true)
                    .position(latLng)
                    .title(getString(R.string.text_attendance_here))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin));

            mAttendanceMarker = mMap.addMarker(markerOptions);

            mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {

                }

                @Override
                public void onMarkerDrag(Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    LatLng newPosition = marker.getPosition();
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            newPosition, ZOOM_LEVEL));

                    // Cleared so geocoding builds the address for the new spot without keeping the
                    // previous house number.
                    mAddressObj = null;
                    mLatLng = newPosition;
                    searchAddress(newPosition.latitude, newPosition.longitude);

                    checkTarget();
                }
            });

            mLatLng = latLng;
            searchAddress(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * Shows the target button only when the pin is away from the device dot. Exact double equality
     * means it hides just after the pin was placed at the dot's center, and any later fix moving
     * the dot by any amount shows it again.
     */
    private void checkTarget() {
        if (getSupportFragmentManager().findFragmentByTag("AttendanceVisitFragment") == null) {
            if (mAttendanceMarker != null && mMyLocationCircle2 != null) {
                LatLng attendanceLatLng = mAttendanceMarker.getPosition();
                LatLng myLocationLatLng = mMyLocationCircle2.getCenter();

                if (attendanceLatLng.latitude == myLocationLatLng.latitude
                        && attendanceLatLng.longitude == myLocationLatLng.longitude) {
                    mImageTarget.setVisibility(View.GONE);
                } else {
                    mImageTarget.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The button stays hidden while the visit fragment is on screen.
            mImageTarget.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse-geocodes one result on the calling thread, merging it into mAddressObj while keeping
     * the current house number. An empty result or any exception leaves the field and address
     * unchanged.
     */
    private void searchAddress(double lat, double lng) {
        try {
            Geocoder geo = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<android.location.Address> addresses = geo.getFromLocation(lat, lng, 1);
            if (!addresses.isEmpty()) {
                String number = null;
                if (mAddressObj != null) {
                    number = mAddressObj.getAddressNumber();
                }
                android.location.Address address = addresses.get(0);
                mAddressObj = AttendanceUtil.toAddress(mAddressObj, address, number);
                mEditTextSearch.setText(mAddressObj.getFullAddress(true));
            }
        } catch (Exception e) {
            DebugUtil.e(e);
        }
    }

    /**
     * Forward-geocodes the typed or chosen address text the same way, keeping the current house
     * number; failures are logged and leave everything unchanged.
     */
    private void searchAddress(String locationName) {
        try {
            List<android.location.Address> addresses = new Geocoder(getApplicationContext(),
                    Locale.getDefault()).getFromLocationName(locationName, 1);
            if (!addresses.isEmpty()) {
                String number = null;
                if (mAddressObj != null) {
                    number = mAddressObj.getAddressNumber();
                }
                android.location.Address address = addresses.get(0);
                mAddressObj = AttendanceUtil.toAddress(mAddressObj, address, number);
                mEditTextSearch.setText(mAddressObj.getFullAddress(true));
            }
        } catch (Exception e) {
            DebugUtil.e(e);
        }
    }

    /**
     * Drops all map state and clears mMapReady so onResume won't restart location work. The tag
     * given to the fragment is the one startGoogleApi and checkTarget look for.
     */
    private void attendanceStart(Attendance attendance) {
        stopLocationUpdates();

        mMap = null;
        mAttendanceMarker = null;
        mMyLocationCircle1 = null;
        mMyLocationCircle2 = null;
        mLatLng = null;
        mMapReady = false;

        AttendanceVisitFragment f = AttendanceVisitFragment.newInstance(attendance);

        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap run when called from onActivityResult, where a
        // plain commit could throw after state was saved.
        fm.beginTransaction().replace(R.id.fragment_container_for_map, f,
                "AttendanceVisitFragment").commitAllowingStateLoss();

        // Drawer, menu button, request button and search card are disabled or hidden here; showMap
        // undoes each of them.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        findViewById(R.id.toolbar_image_left).setVisibility(View.GONE);
        findViewById(R.id.main_button_request_tech).setVisibility(View.GONE);
        findViewById(R.id.main_card_search).setVisibility(View.GONE);
    }

    public void closeDrawer() {
        mDrawer.closeDrawer(Gravity.START);
    }

    /**
     * Puts the kept map fragment back; onMapReady then sets mMap and mMapReady again, and the
     * circles and pin are recreated by the next fix because attendanceStart nulled them.
     */
    public void showMap() {
        mMapFragment.getMapAsync(this);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.fragment_container_for_map, mMapFragment, TAG_FRAGMENT_MAP)
                .commit();

        findViewById(R.id.toolbar_image_left).setVisibility(View.VISIBLE);
        findViewById(R.id.main_button_request_tech).setVisibility(View.VISIBLE);
        findViewById(R.id.main_card_search).setVisibility(View.VISIBLE);

        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed last-attendance request only hides the extra loader text; the map stays as it
        // is.
        mTextViewLoaderExtra.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the last-attendance response: it builds an Attendance from the server JSON, saves
     * it, then switches the screen by status. IDLE or ACTIVE opens the visit view, REQUESTED or
     * PENDING_TECH shows the searching loader, and anything else restores the toolbar.
     */
    @Override
    public void onResponse(JSONObject response) {
        mTextViewLoaderExtra.setVisibility(View.INVISIBLE);
        if (RequestUtil.isSuccess(response)) {
            if (!JSONUtil.isNullOrHasnt(response, "attendance")) {
                loadDatabase();
                JSONObject jsonAttendance = (JSONObject) JSONUtil.get(response, "attendance");
                long serverId = JSONUtil.getLong(jsonAttendance, "id");
                // Recorded so the cancel button has an attendance to act on.
                tempID = serverId;

                final Attendance attendance = new Attendance();
                // Local id and server id both take the server's value.
                attendance.setId(serverId);
                attendance.setServerId(serverId);

                if(!JSONUtil.isNullOrHasnt(jsonAttendance, "finish")){
                    String finishedTime = (String) JSONUtil.get(jsonAttendance, "finish");
                    attendance.setFinishedTime(finishedTime);
                }

                if(!JSONUtil.isNullOrHasnt(jsonAttendance, "start")){
                    String startedTime = (String) JSONUtil.get(jsonAttendance, "start");
                    attendance.setStartedTime(startedTime);
                }

                String createdTime = (String) JSONUtil.get(jsonAttendance, "createdToString");
                attendance.setCreatedTime(createdTime);

                // createdToString is parsed as day/month/year with a 24-hour time.
                attendance.setDateTime(DateUtil.parse(createdTime, "dd/MM/yyyy HH:mm:ss"));

                if(!JSONUtil.isNullOrHasnt(jsonAttendance, "techAttendant")){
                    JSONObject jsonTech = (JSONObject) JSONUtil.get(jsonAttendance, "techAttendant");
                    Tech tech = TechUtil.getTechFromJSON(jsonTech);
                    attendance.setTech(tech);
                    // The parsed tech may be null, so its type is copied only when present.
                    if(tech != null) {
                        attendance.setTechType(tech.getTechType());
                    }
                }

                if(!JSONUtil.isNullOrHasnt(jsonAttendance, "distanceInMin")){
                    long eta = JSONUtil.getLong(jsonAttendance, "distanceInMin");
                    // Minutes are stored as text, e.g. 12 becomes "12".
                    String etaStr = String.valueOf(eta);
                    attendance.setETA(etaStr);
                }

                // The address key comes from RealmPKFactory rather than from the server JSON.
                long addressId = RealmPKFactory.getInstance().nextKey(Address.class);

                Address address = AddressUtil.getAddressFromJSON(jsonAttendance, addressId);
                attendance.setAddress(address);

                String statusStr = (String) JSONUtil.get(jsonAttendance, "status");
                Status status = Status.getStatusFromString(statusStr);
                attendance.setStatus(status);

                // Saved before the status branch, so the stored record exists whichever screen
                // follows.
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mRealm.copyToRealmOrUpdate(attendance);
                    }
                });

                if(status == Status.IDLE || status == Status.ACTIVE){
                    hideLoader(R.id.fragment_container);
                    attendanceStart(attendance);
                    mTextViewLoaderExtra.setVisibility(View.GONE);
                } else if(status == Status.REQUESTED || status == Status.PENDING_TECH){
                    findViewById(R.id.toolbar_main).setVisibility(View.INVISIBLE);
                    findViewById(R.id.loader_button).setVisibility(View.VISIBLE);
                    if(!cancelClicked){
                        mAttendance = attendance;
                        mTextViewLoaderExtra.setVisibility(View.VISIBLE);
                        showLoader(R.id.fragment_container, R.string.text_search_tech);
                        startSearchForTechService(status);
                    }
                }else{
                    mTextViewLoaderExtra.setVisibility(View.GONE);
                    findViewById(R.id.toolbar_main).setVisibility(View.VISIBLE);
                    hideLoader(R.id.fragment_container);
                }
            }
        }
    }

    /**
     * REQUESTED polls the normal endpoint with the 5-minute hint, PENDING_TECH the extended one
     * with the 30-minute hint, and any other status stops the service and clears both flags.
     */
    private void startSearchForTechService(Status status){
        if(status == Status.REQUESTED){
            ServiceUtil.startSearchForTechService(this, HPActivity.URL.CHECK_IF_FOUND_TECH);
            isSearchForTechServiceRunning = true;
            mTextViewLoaderExtra.setText(getString(R.string.text_search_can_last_for_5_min));
        }else if(status == Status.PENDING_TECH) {
            ServiceUtil.startSearchForTechService(this, HPActivity.URL.CHECK_IF_FOUND_TECH_EXTENDED);
            isSearchForTechExtendedServiceRunning = true;
            mTextViewLoaderExtra.setText(getString(R.string.text_search_can_last_for_30_min));
        }else{
            ServiceUtil.stopSearchForTechService(this);
            isSearchForTechExtendedServiceRunning = false;
            isSearchForTechServiceRunning = false;
        }
    }

    @OnClick(R.id.loader_text_button)
    public void cancelSearchForTech(View view){
        // Ignored until a last attendance has been loaded.
        if(tempID != -1) {
            cancelClicked = true;
            doCancelRequest(mAttendance);
        }
    }

    /**
     * Stops polling first so no search result arrives while the cancel is pending, then posts the
     * id with DESIST. Rejection or a network error restarts polling in the attendance's current
     * mode and shows the loader again.
     */
    private void doCancelRequest(final Attendance attendance){
            showLoader(R.id.fragment_container, R.string.text_canceling_visit);

            ServiceUtil.stopSearchForTechService(this);

            JSONObject jsonObject = new JSONObject();
            JSONUtil.putOrNull(jsonObject, "id", attendance.getServerId());
            JSONUtil.putOrNull(jsonObject, "status", Status.DESIST);
            RequestUtil.request(this, Request.Method.POST, HPActivity.URL.CANCEL_ATTENDANCE,
                    jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (RequestUtil.isSuccess(response)) {
                                // The search is over, so a resume does not start polling again.
                                isSearchForTechServiceRunning = false;
                                isSearchForTechExtendedServiceRunning = false;
                                findViewById(R.id.toolbar_main).setVisibility(View.VISIBLE);
                                hideLoader(R.id.fragment_container);
                                showDefaultAlert(getString(R.string.text_attendance_successfuly_canceled));

                            } else {
                                startSearchForTechService(attendance.getStatus());
                                showLoader(R.id.fragment_container, R.string.text_search_tech);
                                showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            startSearchForTechService(attendance.getStatus());
                            showLoader(R.id.fragment_container, R.string.text_search_tech);
                            showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
                        }
                    });
    }

    @Override
    public void onBackPressed() {
        // Back works only when the loader view exists and is INVISIBLE; a visible or GONE loader
        // swallows the press, and an open drawer is closed before leaving.
        if (mLoaderView != null) {
            if (mLoaderView.getVisibility() == View.INVISIBLE) {
                if (mDrawer.isDrawerOpen(Gravity.START)) {
                    closeDrawer();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void techFound(String response) {

        hideLoader(R.id.fragment_container);
        isSearchForTechServiceRunning = false;
        isSearchForTechExtendedServiceRunning = false;

        ServiceUtil.stopSearchForTechService(this);

        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An unparsable payload only shows a toast; the loader is already hidden and nothing is
        // saved.
        if (jsonObject == null) {
            Toast.makeText(this, "erro json", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonAttendance = (JSONObject) JSONUtil.get(jsonObject, "attendance");

            String statusStr = (String) JSONUtil.get(jsonAttendance, "status");
            Status status = Status.getStatusFromString(statusStr);
            mAttendance.setStatus(status);

            JSONObject jsonTech = (JSONObject) JSONUtil.get(jsonAttendance, "techAttendant");
            final Tech tech = TechUtil.getTechFromJSON(jsonTech);
            if(!JSONUtil.isNullOrHasnt(jsonAttendance, "distanceInMin")){
                long eta = JSONUtil.getLong(jsonAttendance, "distanceInMin");
                String etaStr = String.valueOf(eta);
                mAttendance.setETA(etaStr);
            }

            mAttendance.setTech(tech);

            saveAttendanceInRealm();

            Intent it = new Intent(this, TechFoundActivity.class);
            it.putExtra("extra-attendance", mAttendance);
            startActivityForResult(it, RQ_ATTENDANCE);
        }
    }

    @Override
    public void techNotFound(String response) {
        ServiceUtil.stopSearchForTechService(this);
        isSearchForTechServiceRunning = false;
        isSearchForTechExtendedServiceRunning = false;

        hideLoader(R.id.fragment_container);

        JSONObject jsonObject;
        try{
            jsonObject = new JSONObject(response);

        }catch (JSONException e){
            e.printStackTrace();
            return;
        }

        String message;
        if(JSONUtil.isNullOrHasnt(jsonObject, "responseMessage")){
            message = "Não encontramos nenhum técnico neste momento para essa região.";
        }else{
            message = (String) JSONUtil.get(jsonObject, "responseMessage");
        }


        showDefaultAlert(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dealWithDialogClick();
            }
        });

    }

    /**
     * Passes the attendance being searched for, so that screen's result can come back here under
     * RQ_ATTENDANCE.
     */
    private void dealWithDialogClick(){
        Intent intent = new Intent(this, TechNotFoundActivity.class);
        intent.putExtra("extra-attendance", mAttendance);
        startActivityForResult(intent, RQ_ATTENDANCE);
    }

    @Override
    public void cancelledAttendance(String response) {
        errorRoutine(response);
    }

    @Override
    public void errorOnRequest(String response) {
        errorRoutine(response);
    }

    /**
     * Stops polling and clears both flags before any message, so a later resume does not restart
     * the search. A null or empty response shows the default alert, and an unparsable one shows
     * nothing.
     */
    private void errorRoutine(String response) {
        isSearchForTechServiceRunning = false;
        isSearchForTechExtendedServiceRunning = false;

        ServiceUtil.stopSearchForTechService(this);

        hideLoader(R.id.fragment_container);

        if (StringUtil.isNullOrEmpty(response)) {
            showDefaultAlert(getString(R.string.alert_default_message));
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            String message;

            if (JSONUtil.isNullOrHasnt(jsonObject, "responseMessage")) {
                message = getString(R.string.alert_default_message);
            } else {
                message = (String) JSONUtil.get(jsonObject, "responseMessage");
            }

            showDefaultAlert(message);
        }
    }

    /**
     * Writes mAttendance inside a Realm transaction, inserting it or updating the stored copy.
     */
    private void saveAttendanceInRealm() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(mAttendance);
            }
        });
    }

}
