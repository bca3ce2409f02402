package com.velmeren.UI.Modules.Booking;

import androidx.annotation.StringRes;

import com.velmeren.DB.Models.DBProductService.ServiceType;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the new-booking screens. Only the kinds of new booking are kept here.
 */
public class BaseBookingFragment {

    /** A kind of new booking: one customer or a family, for a service type. */
    public enum BookingType {
        Boarding(ServiceType.Boarding, R.string.booking_type_boarding, R.string.glyph_boarding),
        FamilyBoarding(ServiceType.Boarding, R.string.booking_type_family_boarding, R.string.glyph_family),
        Daycare(ServiceType.Daycare, R.string.booking_type_daycare, R.string.glyph_daycare),
        FamilyDaycare(ServiceType.Daycare, R.string.booking_type_family_daycare, R.string.glyph_family);

        private final ServiceType mServiceType;
        @StringRes
        private final int mTitleRes;
        private final Integer mIconRes;

        BookingType(ServiceType serviceType, @StringRes int titleRes, Integer iconRes) {
            mServiceType = serviceType;
            mTitleRes = titleRes;
            mIconRes = iconRes;
        }

        public static List<BookingType> getAllByType(ServiceType serviceType) {
            List<BookingType> types = new ArrayList<>();
            for (BookingType type : values()) {
                if (type.mServiceType == serviceType) {
                    types.add(type);
                }
            }
            return types;
        }

        /** The glyph string, null when the type has none. */
        public Integer getIconRes() {
            return mIconRes;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleRes);
        }
    }
}
