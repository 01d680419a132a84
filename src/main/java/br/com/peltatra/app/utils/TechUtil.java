/*
 * Builds Tech model objects from a server user JSON payload in two variants. The one-argument form
 * is lenient: it returns null when "id" is absent, reads every other field only if present, and
 * copies the id into both id and serverId. The two-argument form reads the scalar fields without
 * presence checks and does not set serverId. It also attaches an Address built by AddressUtil with
 * the caller's addressId, and an Account built from the nested "bank" object. Both take the
 * picture URL from a nested "picture" object.
 */
package br.com.peltatra.app.utils;

import br.com.peltatra.app.models.classes.Account;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.TechType;

import org.json.JSONObject;

/**
 * Common methods for Tech interactions
 */
public final class TechUtil {

    /**
     * Returns null instead of a partly filled Tech when "id" is missing or null, so callers must
     * null-check the result; every field set below is left null when its key is absent.
     */
    public static Tech getTechFromJSON(JSONObject jsonTech) {
        Tech tech = null;


        if (!JSONUtil.isNullOrHasnt(jsonTech, "id")) {

            tech = new Tech();

            Long techId = JSONUtil.getLong(jsonTech, "id");

            String techname = null;
            if (!JSONUtil.isNullOrHasnt(jsonTech, "name"))
                techname = (String) JSONUtil.get(jsonTech, "name");

            String techPicture = null;
            // The URL stays null when either the "picture" object or its "url" key is missing.
            if (!JSONUtil.isNullOrHasnt(jsonTech, "picture")) {
                JSONObject jsonPicture = (JSONObject) JSONUtil.get(jsonTech, "picture");
                if (!JSONUtil.isNullOrHasnt(jsonPicture, "url"))
                    techPicture = (String) JSONUtil.get(jsonPicture, "url");
            }

            String email = null;
            if (!JSONUtil.isNullOrHasnt(jsonTech, "email"))
                email = (String) JSONUtil.get(jsonTech, "email");

            String cpf = null;
            if (!JSONUtil.isNullOrHasnt(jsonTech, "cpf"))
                cpf = (String) JSONUtil.get(jsonTech, "cpf");

            String phone = null;
            if (!JSONUtil.isNullOrHasnt(jsonTech, "phone"))
                phone = (String) JSONUtil.get(jsonTech, "phone");

            // techType is only set when "userType" is present; the raw string is mapped through
            // TechType.getTechTypeFromString.
            if (!JSONUtil.isNullOrHasnt(jsonTech, "userType")) {
                String techTypeStr = (String) JSONUtil.get(jsonTech, "userType");
                TechType techType = TechType.getTechTypeFromString(techTypeStr);
                tech.setTechType(techType);
            }

            // The server id is stored as both the local id and serverId, so the two are equal for
            // Techs built here.
            tech.setId(techId);
            tech.setServerId(techId);
            tech.setName(techname);
            tech.setCPF(cpf);
            tech.setEmail(email);
            tech.setPhone(phone);
            tech.setPictureUrl(techPicture);
        }

        return tech;
    }

    /**
     * Unlike the one-argument form, id, userType, name, email, cpf and phone are read without
     * presence checks, serverId is never set, and the addressId is only passed through to
     * AddressUtil.
     */
    public static Tech getTechFromJSON(JSONObject jsonUser, Long addressId) {
        long id = JSONUtil.getLong(jsonUser, "id");
        String techTypeStr = (String) JSONUtil.get(jsonUser, "userType");
        TechType techType = TechType.getTechTypeFromString(techTypeStr);
        String name = (String) JSONUtil.get(jsonUser, "name");
        String email = (String) JSONUtil.get(jsonUser, "email");
        String cpf = (String) JSONUtil.get(jsonUser, "cpf");
        String phone = (String) JSONUtil.get(jsonUser, "phone");

        String url = null;

        if (!JSONUtil.isNullOrHasnt(jsonUser, "picture")) {
            JSONObject jsonPicture = (JSONObject) JSONUtil.get(jsonUser, "picture");
            // Only "picture" is checked for presence here, not its "url" key.
            url = (String) JSONUtil.get(jsonPicture, "url");
        }


        Address address = AddressUtil.getAddressFromJSON(jsonUser, addressId);

        Account account = null;

        // account stays null when the payload has no "bank" object.
        if (!JSONUtil.isNullOrHasnt(jsonUser, "bank")) {
            JSONObject jsonBank = (JSONObject) JSONUtil.get(jsonUser, "bank");
            account = AccountUtil.getAccountFromJSON(jsonBank);
        }

        Tech tech = new Tech();
        tech.setId(id);
        tech.setName(name);
        tech.setEmail(email);
        tech.setTechType(techType);
        tech.setCPF(cpf);
        tech.setPhone(phone);
        tech.setPictureUrl(url);
        tech.setAddress(address);
        tech.setAccount(account);

        return tech;
    }
}
