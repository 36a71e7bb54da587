package com.tormetra.mobilepos.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room-backed access to the deliveries table. No query is declared yet, so only the database is
 * kept.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeliveryDao_Impl implements DeliveryDao {
  private final RoomDatabase db;

  public DeliveryDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
