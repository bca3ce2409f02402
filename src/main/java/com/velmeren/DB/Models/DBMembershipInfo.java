package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A customer's membership, as the back office keeps it. membershipId is the back office's id
 * (null until the back office has created the membership).
 */
@Table(name = "DBMembershipInfo", id = "_id")
public class DBMembershipInfo extends SyncableEntity {

    @Column
    public Integer membershipId;

    @Column
    public Integer customerId;

    @Column
    public String name;

    @Column
    public Double price;

    @Column
    public Date startDate;

    /** The fields the back office keeps, by their names there; dates in the send format. */
    public Map<String, Object> toMapRepresentation() {
        Map<String, Object> map = new HashMap<>();
        map.put("membershipId", membershipId);
        map.put("customerId", customerId);
        map.put("name", name);
        map.put("price", price);
        map.put("startDate", startDate == null ? null : getSendDateFormatter().format(startDate));
        return map;
    }
}
