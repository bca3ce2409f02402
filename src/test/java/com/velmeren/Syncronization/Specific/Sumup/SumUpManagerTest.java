/*
 * Checks that SumUpManager.isPaymentProvider follows the merchant type of whichever company is
 * currently stored as the user's company.
 */
package com.velmeren.Syncronization.Specific.Sumup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SumUpManagerTest {
    /**
     * Saves a company with the given merchant type and makes it current by writing its id under
     * UserSession's key; commit writes synchronously, so the next read already sees it.
     */
    private static void useCompany(int id, DBCompany.MerchantType merchantType) {
        DBCompany company = new DBCompany();
        company.id = id;
        company.merchantTypeId = merchantType.id;
        company.save();
        Settings.getSharedPreferences().edit().putInt(UserSession.CURRENT_COMPANY_ID_KEY, id).commit();
    }

    @Test
    public void sumUpIsThePaymentProviderOnlyForASumUpCompany() {
        useCompany(21, DBCompany.MerchantType.SumUp);
        assertTrue(SumUpManager.isPaymentProvider());
        // Switching the current company to one with another merchant type turns the answer false,
        // so the result follows the current company on each call.
        useCompany(22, DBCompany.MerchantType.Square);
        assertFalse(SumUpManager.isPaymentProvider());
    }
}
