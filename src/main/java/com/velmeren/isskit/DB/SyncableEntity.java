package com.velmeren.isskit.DB;

import com.activeandroid.Model;

/**
 * Base of the models that are kept in step with the back office.
 */
public abstract class SyncableEntity extends Model {
}
