/*
 * Turns server JSON and Android geocoder results into the app's Attendance, User, Tech and Address
 * models. toAddress fills a new or partly filled Address from a geocoded android.location.Address.
 * The three JSON parsers read optional keys only after JSONUtil.isNullOrHasnt reports them present
 * and non-null. getAttendanceFromJSON hands the requester to getUserFromJSON, while the two list
 * parsers build their people inline. Every Address parsed from attendance JSON gets a fresh key
 * from RealmPKFactory before AddressUtil fills it.
 */
package br.com.peltatra.app.utils;

import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.classes.enums.AttendancePaymentStatus;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.classes.enums.TechType;
import br.com.peltatra.app.models.realm.RealmPKFactory;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttendanceUtil{

    /**
     * Merges geocoder data into address. A null address is replaced by a new one holding the
     * geocoded street, city, district and state. An existing one only has its null or empty fields
     * filled, so values already stored win. The zip code is filled only when absent, coordinates
     * are always overwritten, and the same instance (or the new one) is returned.
     */
    public static Address toAddress( Address address , android.location.Address mapAddress , String number ){

        String city = mapAddress.getLocality();
        String district = mapAddress.getSubLocality();
        String state = mapAddress.getAdminArea();
        String street = mapAddress.getThoroughfare();
        // The geocoder's street number, used only when the caller passes no number.
        String numberFromGoogle = mapAddress.getSubThoroughfare();

        double lat = mapAddress.getLatitude();
        double lng = mapAddress.getLongitude();

        if( address == null ){

            address = new Address();
            address.setAddressCity( city );
            address.setAddressNeighborhood( district );
            address.setAddressState( state );
            address.setAddressStreet( street );

        }else{

            String addStreet = address.getAddressStreet();
            String addCity = address.getAddressCity();
            String addNeigh = address.getAddressNeighborhood();
            String addState = address.getAddressState();

            if( StringUtil.isNullOrEmpty( addStreet ) ){ address.setAddressStreet( street ); }
            if( StringUtil.isNullOrEmpty( addCity ) ){ address.setAddressCity( city ); }
            if( StringUtil.isNullOrEmpty( addNeigh ) ){ address.setAddressNeighborhood( district ); }
            if( StringUtil.isNullOrEmpty( addState ) ){ address.setAddressState( state ); }

        }

        // The zip code is looked up from the geocoder only if the address has none; a stored one
        // is kept as is.
        String postalCode = address.getAddressZipCode();

        if( StringUtil.isNullOrEmpty( postalCode ) ){

            String postalCodeAux = mapAddress.getPostalCode();

            // a five-digit postal code is padded to the full eight digits
            if( !StringUtil.isNullOrEmpty( postalCodeAux ) && postalCodeAux.length() == 5 ){

                // For example "12345" becomes "12345000"; a code of any other length, or a null
                // one, is stored exactly as the geocoder gave it.
                postalCode = String.format( "%s000" , postalCodeAux );

            }else{

                postalCode = postalCodeAux;

            }

            address.setAddressZipCode( postalCode );

        }

        // Unlike the text fields, coordinates replace whatever the address held, stored as text,
        // so -23.5 becomes "-23.5".
        address.setLatitude( String.valueOf( lat ) );
        address.setLongitude( String.valueOf( lng ) );

        // An explicit number from the caller takes priority over the geocoded one; an empty string
        // counts as absent.
        if( StringUtil.isNullOrEmpty( number ) ){

            address.setAddressNumber( numberFromGoogle );

        }else{

            address.setAddressNumber( number );

        }


        return address;

    }

    /**
     * Builds the client's attendance history from a JSON array. An element becomes an Attendance
     * only when it is a JSON object with a present techAttendant, so the result can be shorter
     * than the input and is empty for an empty array. Each entry gets a Tech built from the
     * attendant's name, phone and picture URL, plus the tech type. Only the server id is set here,
     * not the local id.
     */
    public static List< Attendance > getAttendancesForClientHistory( JSONArray jsonAttendances ){

        List< Attendance > attendances = new ArrayList<>();

        for( int i = 0; i < jsonAttendances.length(); i++ ){

            JSONObject jsonAttendance = ( JSONObject ) JSONUtil.getOrNull( jsonAttendances , i );

            // Without an attendant there is no tech to show, so the entry is dropped rather than
            // built half-filled.
            if( jsonAttendance == null || JSONUtil.isNullOrHasnt( jsonAttendance , "techAttendant" ) ){

                continue;

            }

            Attendance attendance = new Attendance();

            Long attendanceId = JSONUtil.getLong( jsonAttendance , "id" );
            String statusStr = ( String ) JSONUtil.get( jsonAttendance , "status" );

            // Timestamps are kept as the server's strings; an empty string is treated like a
            // missing key and leaves the field unset.
            String createdStr , startedStr , finishedStr;

            createdStr = null;
            startedStr = null;
            finishedStr = null;

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "createdToString" ) ){

                createdStr = ( String ) JSONUtil.get( jsonAttendance , "createdToString" );

                if( !StringUtil.isNullOrEmpty( createdStr ) ){

                    attendance.setCreatedTime( createdStr );

                }

            }

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "start" ) ){

                startedStr = ( String ) JSONUtil.get( jsonAttendance , "start" );

                if( !StringUtil.isNullOrEmpty( startedStr ) ){

                    attendance.setStartedTime( startedStr );

                }

            }

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "finish" ) ){

                finishedStr = ( String ) JSONUtil.get( jsonAttendance , "finish" );

                if( !StringUtil.isNullOrEmpty( finishedStr ) ){

                    attendance.setFinishedTime( finishedStr );

                }

            }

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "description" ) ){

                String description = ( String ) JSONUtil.get( jsonAttendance , "description" );

                if( !StringUtil.isNullOrEmpty( description ) ){

                    attendance.setDescription( description );

                }

            }

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "evaluation" ) ){

                String techReview = ( String ) JSONUtil.get( jsonAttendance , "evaluation" );

                if( !StringUtil.isNullOrEmpty( techReview ) ){

                    attendance.setTechReview( techReview );

                }

            }

            // The rating arrives as a number, whole or not, and is narrowed to float.
            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "rating" ) ){

                // For example a rating of 4 gives 4.0f and 4.5 gives 4.5f.
                double rating = ( ( Number ) JSONUtil.get( jsonAttendance , "rating" ) ).doubleValue();
                attendance.setRating( ( float ) rating );

            }

            String price = null;

            if( !JSONUtil.isNullOrHasnt( jsonAttendance , "price" ) ){

                // The price may come as a string or a number. A numeric one goes through
                // doubleValue and String.valueOf, so 50 becomes "50.0".
                try{

                    price = ( String ) JSONUtil.get( jsonAttendance , "price" );

                }catch( ClassCastException x ){

                    double p = ( ( Number ) JSONUtil.get( jsonAttendance , "price" ) ).doubleValue();
                    price = String.valueOf( p );

                }

            }

            // Status is resolved from its string by Status.getStatusFromString; price stays null
            // when the key is missing.
            Status status = Status.getStatusFromString( statusStr );

            attendance.setServerId( attendanceId );
            attendance.setStatus( status );
            attendance.setTotalValue( price );

            // The check at the top of the loop guarantees techAttendant is present here.
            JSONObject attendant = ( JSONObject ) JSONUtil.get( jsonAttendance , "techAttendant" );

            String techname = ( String ) JSONUtil.get( attendant , "name" );

            String techphone = null;

            if( !JSONUtil.isNullOrHasnt( attendant , "phone" ) ){

                techphone = ( String ) JSONUtil.get( attendant , "phone" );

            }

            String urlPhoto = null;

            if( !JSONUtil.isNullOrHasnt( attendant , "picture" ) ){

                JSONObject jsonPicture = ( JSONObject ) JSONUtil.get( attendant , "picture" );
                urlPhoto = ( String ) JSONUtil.get( jsonPicture , "url" );

            }

            Tech tech = new Tech();
            tech.setName( techname );
            tech.setPictureUrl( urlPhoto );
            tech.setPhone( techphone );


            // userType is read without a presence check; the tech type is set only when it is a
            // non-empty string.
            String techTypeStr = ( String ) JSONUtil.get( attendant , "userType" );

            if( !StringUtil.isNullOrEmpty( techTypeStr ) ){

                TechType techType = TechType.getTechTypeFromString( techTypeStr );

                attendance.setTechType( techType );

            }

            attendance.setTech( tech );

            attendances.add( attendance );

        }

        return attendances;

    }

    /**
     * Builds the technician's attendance list from a JSON array. An element is kept only when it
     * has a userRequester object carrying id, name and email; other elements are skipped silently.
     * An element whose JSON access throws JSONException is logged and skipped without ending the
     * loop. Each kept attendance uses the server id as both local and server id.
     */
    public static List< Attendance > getAttendancesForTechFromJSON( JSONArray jsonAttendances ){

        List< Attendance > attendances = new ArrayList<>();

        for( int i = 0; i < jsonAttendances.length(); i++ ){

            try{

                // getJSONObject throws JSONException for a non-object element, which the catch
                // below turns into a skip.
                JSONObject jsonAttendance = jsonAttendances.getJSONObject( i );

                long id = JSONUtil.getLong( jsonAttendance , "id" );

                String attendanceStatusStr = ( String ) JSONUtil.get( jsonAttendance , "status" );
                Status status = Status.getStatusFromString( attendanceStatusStr );

                String description = ( String ) JSONUtil.get( jsonAttendance , "description" );

                if( !JSONUtil.isNullOrHasnt( jsonAttendance , "userRequester" ) ){

                    JSONObject jsonUser = ( JSONObject ) JSONUtil.get( jsonAttendance , "userRequester" );

                    // The three keys are checked together; phone, below, is read without a
                    // presence check.
                    if( !JSONUtil.isNullOrHasnt( jsonUser , "id" , "name" , "email" ) ){

                        long userId = JSONUtil.getLong( jsonUser , "id" );
                        String userName = ( String ) JSONUtil.get( jsonUser , "name" );
                        String userEmail = ( String ) JSONUtil.get( jsonUser , "email" );
                        String phone = ( String ) JSONUtil.get( jsonUser , "phone" );

                        String techReview = null;

                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "evaluation" ) ){

                            techReview = ( String ) JSONUtil.get( jsonAttendance , "evaluation" );

                        }

                        String pictureUrl = null;

                        if( !JSONUtil.isNullOrHasnt( jsonUser , "picture" ) ){

                            JSONObject jsonPicture = ( JSONObject ) JSONUtil.get( jsonUser , "picture" );

                            if( !JSONUtil.isNullOrHasnt( jsonPicture , "url" ) ){

                                pictureUrl = ( String ) JSONUtil.get( jsonPicture , "url" );

                            }

                        }

                        String createdDate = null;
                        String finishedDate = null;
                        String startedDate = null;

                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "createdToString" ) ){

                            createdDate = ( String ) JSONUtil.get( jsonAttendance , "createdToString" );

                        }

                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "finish" ) ){

                            finishedDate = ( String ) JSONUtil.get( jsonAttendance , "finish" );

                        }

                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "start" ) ){

                            startedDate = ( String ) JSONUtil.get( jsonAttendance , "start" );

                        }

                        String price = null;

                        // The tech side reads priceTec rather than price, with the same
                        // string-or-number handling, so 80 becomes "80.0".
                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "priceTec" ) ){

                            try{

                                price = ( String ) JSONUtil.get( jsonAttendance , "priceTec" );

                            }catch( ClassCastException x ){

                                double p = ( ( Number ) JSONUtil.get( jsonAttendance , "priceTec" ) ).doubleValue();
                                price = String.valueOf( p );

                            }

                        }

                        AttendancePaymentStatus paymentStatus = null;

                        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "statusPayTec" ) ){

                            String tempPStatus = ( String ) JSONUtil.get( jsonAttendance , "statusPayTec" );
                            // valueOf needs the exact enum constant name, so the server string
                            // must match a constant character for character.
                            paymentStatus = AttendancePaymentStatus.valueOf( tempPStatus );

                        }

                        // Each attendance's Address gets its own key before AddressUtil reads the
                        // address fields from the attendance object itself.
                        long addressId = RealmPKFactory.getInstance().nextKey( Address.class );
                        Address address = AddressUtil.getAddressFromJSON( jsonAttendance , addressId );

                        User user = new User();
                        user.setId( userId );
                        user.setName( userName );
                        user.setEmail( userEmail );
                        user.setPhone( phone );
                        user.setPictureUrl( pictureUrl );

                        Attendance attendance = new Attendance();
                        attendance.setId( id );
                        attendance.setServerId( id );
                        attendance.setStatus( status );
                        attendance.setDescription( description );
                        attendance.setUser( user );
                        attendance.setAddress( address );

                        attendance.setTechReview( techReview );

                        attendance.setCreatedTime( createdDate );
                        attendance.setFinishedTime( finishedDate );
                        attendance.setStartedTime( startedDate );

                        attendance.setTotalValue( price );

                        // Left at the Attendance default when the server sent no statusPayTec.
                        if( paymentStatus != null ){

                            attendance.setPaymentStatus( paymentStatus );

                        }


                        // Stamped with the current time at parsing, not with the created date as
                        // getAttendanceFromJSON does.
                        attendance.setDateTime( new DateTime() );

                        attendances.add( attendance );

                    }

                }

            }catch( JSONException e ){

                e.printStackTrace();

            }

        }

        return attendances;

    }

    /**
     * Parses one attendance object in full. id, createdToString and status are read
     * unconditionally, the other keys only when present. The requester goes through
     * getUserFromJSON, distanceInMin becomes the ETA string, rateCancel the cancel fee. The
     * DateTime is parsed from the created string.
     */
    public static Attendance getAttendanceFromJSON( JSONObject jsonAttendance ){

        long serverId = JSONUtil.getLong( jsonAttendance , "id" );

        Attendance attendance = new Attendance();
        attendance.setId( serverId );
        attendance.setServerId( serverId );

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "finish" ) ) {

            String finishedTime = ( String ) JSONUtil.get( jsonAttendance , "finish" );
            attendance.setFinishedTime( finishedTime );

        }

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "start" ) ){

            String startedTime = ( String ) JSONUtil.get( jsonAttendance , "start" );
            attendance.setStartedTime( startedTime );

        }

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "rateCancel" ) ){

            // The fee is read as a whole number through JSONUtil.getLong.
            long cancelFee = JSONUtil.getLong( jsonAttendance , "rateCancel" );
            attendance.setCancelFee( cancelFee );

        }

        String createdTime = ( String ) JSONUtil.get( jsonAttendance , "createdToString" );
        attendance.setCreatedTime( createdTime );

        String description = null;

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "description" ) ){

            description = ( String ) JSONUtil.get( jsonAttendance , "description" );

        }

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "userRequester" ) ){

            JSONObject jsonUser = ( JSONObject ) JSONUtil.get( jsonAttendance , "userRequester" );

            User user = AttendanceUtil.getUserFromJSON( jsonUser );

            attendance.setUser( user );

        }

        String eta = null;

        if( !JSONUtil.isNullOrHasnt( jsonAttendance , "distanceInMin" ) ){

            // The Object cast selects String.valueOf(Object), so a number or a text value alike is
            // turned into its string form, e.g. 12 becomes "12".
            eta = String.valueOf( ( Object ) JSONUtil.get( jsonAttendance , "distanceInMin" ) );

        }

        long addressId = RealmPKFactory.getInstance().nextKey( Address.class );
        Address address = AddressUtil.getAddressFromJSON( jsonAttendance , addressId );

        String statusStr = ( String ) JSONUtil.get( jsonAttendance , "status" );
        Status status = Status.getStatusFromString( statusStr );

        attendance.setDescription( description );
        attendance.setStatus( status );
        attendance.setAddress( address );
        attendance.setETA( eta );

        // The created string must follow day/month/year with 24-hour time; it is the same text
        // stored as createdTime above.
        attendance.setDateTime( DateUtil.parse( createdTime , "dd/MM/yyyy HH:mm:ss" ) );

        return attendance;

    }

    /**
     * Builds a User from a requester object. id is read unconditionally, while email, name, phone,
     * picture URL and cpf stay null when missing. cpf is stored as the legal document.
     */
    public static User getUserFromJSON( JSONObject jsonUser ){

        long id = JSONUtil.getLong( jsonUser , "id" );

        String email = null , name = null , pictureUrl = null , phone = null;

        if( !JSONUtil.isNullOrHasnt( jsonUser , "email" ) ){

            email = ( String ) JSONUtil.get( jsonUser , "email" );

        }

        if( !JSONUtil.isNullOrHasnt( jsonUser , "name" ) ){

            name = ( String ) JSONUtil.get( jsonUser , "name" );

        }

        // The picture is nested, so both the picture object and its url key must be present before
        // the URL is taken.
        if( !JSONUtil.isNullOrHasnt( jsonUser , "picture" ) ){

            JSONObject jsonPicture = ( JSONObject ) JSONUtil.get( jsonUser , "picture" );

            if( !JSONUtil.isNullOrHasnt( jsonPicture , "url" ) ){

                pictureUrl = ( String ) JSONUtil.get( jsonPicture , "url" );

            }

        }

        if( !JSONUtil.isNullOrHasnt( jsonUser , "phone" ) ){

            phone = ( String ) JSONUtil.get( jsonUser , "phone" );

        }

        String legalDocument = null;

        if( !JSONUtil.isNullOrHasnt( jsonUser , "cpf" ) ){

            legalDocument = ( String ) JSONUtil.get( jsonUser , "cpf" );

        }

        User user = new User();
        user.setId( id );
        user.setName( name );
        user.setEmail( email );
        user.setPictureUrl( pictureUrl );
        user.setPhone( phone );
        user.setLegalDocument( legalDocument );

        return user;

    }

}
