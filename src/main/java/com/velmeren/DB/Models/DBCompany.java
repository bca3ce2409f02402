package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.AbstractList;
import java.util.List;

/**
 * A company (a shop location) as the back office sends it.
 */
@Table(name = "DBCompany", id = "_id")
public class DBCompany extends SyncableEntity {
    @Column
    public Integer id;

    @Column
    public String name;

    @Column
    public Integer parentCompanyId;

    @Column
    public Integer resellerId;

    @Column
    public Integer merchantTypeId;

    @Column
    public boolean creditCardProcessingEnabled;

    @Column
    public String creditCardMerchantId;

    @Column
    public String creditCardPasswordToken;

    @Column
    public boolean squarePaymentEnabled;

    @Column
    public boolean tipsEnabled;

    @Column
    public boolean checkPrintEnabled;

    @Column
    public boolean scaleEnabled;

    /**
     * The payment processor the company's cards go through.
     */
    public enum MerchantType {
        None(0), PAX(1), Square(2), Telium(3), SumUp(4), GlobalPay(5);

        public final int id;

        MerchantType(int id) {
            this.id = id;
        }

        public static MerchantType fromId(Integer id) {
            for (MerchantType type : values()) {
                if (id != null && type.id == id) {
                    return type;
                }
            }
            return None;
        }
    }

    /**
     * The chain a company belongs to: its parent company, or none for an independent shop.
     */
    public static class Chain {
        private final Integer mParentCompanyId;

        Chain(Integer parentCompanyId) {
            mParentCompanyId = parentCompanyId;
        }

        @Override
        public String toString() {
            return mParentCompanyId == null ? "independent" : "chain" + mParentCompanyId;
        }

        /**
         * A location whose reports are also counted on their own. The locations under study are
         * the company ids that the setting CASE_STUDY_LOCATION_IDS lists, comma separated.
         */
        public static class CaseStudyLocation {
            public static final String CASE_STUDY_LOCATION_IDS_KEY = "CASE_STUDY_LOCATION_IDS";

            /** The locations under study, read from the setting on each use. */
            public static final List<CaseStudyLocation> ALL = new AbstractList<CaseStudyLocation>() {
                private String[] ids() {
                    String ids = Settings.getString(CASE_STUDY_LOCATION_IDS_KEY);
                    return ids == null || ids.trim().isEmpty() ? new String[0] : ids.split(",");
                }

                @Override
                public CaseStudyLocation get(int index) {
                    return new CaseStudyLocation(Integer.parseInt(ids()[index].trim()));
                }

                @Override
                public int size() {
                    return ids().length;
                }
            };

            private final int mCompanyId;

            private CaseStudyLocation(int companyId) {
                mCompanyId = companyId;
            }

            public static CaseStudyLocation fromId(Integer companyId) {
                return companyId == null ? null : new CaseStudyLocation(companyId);
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof CaseStudyLocation && ((CaseStudyLocation) o).mCompanyId == mCompanyId;
            }

            @Override
            public int hashCode() {
                return mCompanyId;
            }

            @Override
            public String toString() {
                return "location" + mCompanyId;
            }
        }
    }

    /**
     * The row of the session's company, null when none is chosen or stored.
     */
    public static DBCompany currentCompany() {
        return new Select().from(DBCompany.class).where("id = ?", UserSession.getInstance().getCurrentCompanyId()).executeSingle();
    }

    public Chain getChain() {
        return new Chain(parentCompanyId);
    }

    public MerchantType getMerchantType() {
        return MerchantType.fromId(merchantTypeId);
    }

    /** Cards are taken only with processing on and a processor chosen. */
    public boolean isCreditCardProcessingEnabled() {
        return creditCardProcessingEnabled && getMerchantType() != MerchantType.None;
    }

    public String getCreditCardMerchantId() {
        return creditCardMerchantId;
    }

    public String getCreditCardPasswordToken() {
        return creditCardPasswordToken;
    }

    public boolean isSquarePaymentEnabled() {
        return squarePaymentEnabled;
    }

    public boolean isCheckPrintEnabled() {
        return checkPrintEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }
}
