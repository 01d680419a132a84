/*
 * Builds an Account from a JSON object, copying each known key into its setter only when
 * JSONUtil.isNullOrHasnt does not flag it, so absent keys leave the Account defaults in place.
 */
package br.com.peltatra.app.utils;

import br.com.peltatra.app.models.classes.Account;

import org.json.JSONObject;

/**
 * Classe responsavel por facilitar as operações comuns dentro da classe Account
 */


public final class AccountUtil {

    public static Account getAccountFromJSON(JSONObject jsonAccount){

        // A new object is returned even when none of the keys is present.
        Account account = new Account();

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "id")){
            // The id is read through getLong, while every other field is cast straight to String,
            // so those keys must hold text values or the cast throws ClassCastException.
            long id = JSONUtil.getLong(jsonAccount, "id");
            account.setId(id);
        }

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "bank")){
            String bankStr = (String) JSONUtil.get(jsonAccount, "bank");
            account.setBank(bankStr);
        }

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "typeAccount")){
            String accountTypeStr = (String) JSONUtil.get(jsonAccount, "typeAccount");
            account.setAccountType(accountTypeStr);
        }

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "numberAgency")){
            String agencyNumber = (String) JSONUtil.get(jsonAccount, "numberAgency");
            account.setAgencyNumber(agencyNumber);
        }

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "numberAccount")){
            String accountNumber = (String) JSONUtil.get(jsonAccount, "numberAccount");
            account.setAccountNumber(accountNumber);
        }

        if (!JSONUtil.isNullOrHasnt(jsonAccount, "numberOp")){
            String operationNumber = (String) JSONUtil.get(jsonAccount, "numberOp");
            account.setOperationNumber(operationNumber);
        }

        return account;

    }
}
