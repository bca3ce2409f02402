package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A bookable service and the kind of booking it makes. id_2 is the back office's id.
 */
@Table(name = "DBProductService", id = "_id")
public class DBProductService extends SyncableEntity {
    @Column
    public Integer id_2;

    @Column
    public Integer serviceTypeId;

    public enum ServiceType {
        Boarding(1, R.string.glyph_boarding), Daycare(2, R.string.glyph_daycare);

        public final int id;
        private final Integer mIconRes;

        ServiceType(int id, Integer iconRes) {
            this.id = id;
            mIconRes = iconRes;
        }

        /** Boarding for an id no type has. */
        public static ServiceType fromId(Integer id) {
            for (ServiceType type : values()) {
                if (id != null && type.id == id) {
                    return type;
                }
            }
            return Boarding;
        }

        /** The glyph string, null when the type has none. */
        public Integer getIconRes() {
            return mIconRes;
        }
    }
}
