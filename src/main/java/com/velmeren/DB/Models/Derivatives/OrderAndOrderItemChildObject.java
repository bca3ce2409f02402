package com.velmeren.DB.Models.Derivatives;

import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Base of the rows that belong to an order or to one of its items.
 */
public abstract class OrderAndOrderItemChildObject extends SyncableEntity {
}
