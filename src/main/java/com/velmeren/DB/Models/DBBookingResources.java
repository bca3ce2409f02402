package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A boarding resource (a run, a kennel, a room) and how many boardings it holds at once.
 * id_2 is the back office's id.
 */
@Table(name = "DBBookingResources", id = "_id")
public class DBBookingResources extends SyncableEntity {
    @Column
    public Integer id_2;

    @Column
    public String name;

    @Column
    public Integer capacity;
}
