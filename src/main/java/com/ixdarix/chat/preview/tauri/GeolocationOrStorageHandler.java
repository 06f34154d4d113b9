/*
 * Serves two jobs chosen by kind. Kind 0, from the callback constructor, answers a WebView
 * geolocation request from a permission result. Kind 1, from the storage constructor, records an
 * origin in a MutableStorage, keeps a visit count and evicts an entry when the count hits its
 * limit. The payload and context fields hold different types for each kind, so accept casts them
 * by kind.
 */
package com.ixdarix.chat.preview.tauri;

import android.os.Build;
import android.webkit.GeolocationPermissions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import core.UnitValue;
import functions.ResultConsumer;
import helpers.StorageHelper;
import intrinsics.Checks;
import prefs.PreferenceKeys;
import storage.MutableStorage;
import storage.StorageKey;

public final class GeolocationOrStorageHandler implements ResultConsumer {
   /**
    * 0 for geolocation and 1 for storage. payload and context are cast according to it.
    */
   public final int kind;
   public final Object payload;
   public final String origin;
   public final Object context;

   public GeolocationOrStorageHandler(final GeolocationPermissions.Callback callback, final String origin, final RustWebChromeClient client) {
      this.kind = 0;
      this.payload = callback;
      this.origin = origin;
      this.context = client;
   }

   @Override
   public final Object accept(final Object value) {

      switch (kind) {
         case 0:
            GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) payload;
            RustWebChromeClient chrome = (RustWebChromeClient) context;
            Boolean result = (Boolean) value;
            // Only Boolean.TRUE allows. The third argument false means the decision is not
            // retained.
            if (Checks.areEqual(result, true)) {
               callback.invoke(origin, true, false);

            } else {
               // Coarse location alone is enough on Android 12 and later
               String permission = "android.permission.ACCESS_COARSE_LOCATION";
               String[] permissions = {permission};
               int permissionResult = Build.VERSION.SDK_INT;

               // 0x1f is API level 31. Below it, a refused request is denied outright; from 31 up,
               // coarse permission that is already held still allows it.
               if (permissionResult >= 0x1f) {
                  boolean permissionGranted = PermissionHelper.hasAllPermissions(chrome.activity, permissions);
                  if (permissionGranted) {
                     callback.invoke(origin, true, false);
                  }
                  else{
                     callback.invoke(origin, false, false);
                  }
               }
               else{
                  callback.invoke(origin, false, false);
               }
            }
            return UnitValue.INSTANCE;
         default:
            // Records the origin under the given key; at 30 tracked origins the
            // lexicographically smallest stored entry is dropped first
            String oldOrigin = (String) payload;
            StorageKey key = (StorageKey) context;
            MutableStorage accessedStorage = (MutableStorage) value;
            // The same origin as the last one recorded: only when the origin's group key exists
            // under a name other than payload is it removed and re-added under key.
            if (StorageHelper.getOrDefault(accessedStorage, PreferenceKeys.lastOriginKey, "").equals(origin)) {
               StorageKey oldKey = PreferenceKeys.findGroupKey(accessedStorage, origin);
               if (oldKey != null && !oldKey.name.equals(oldOrigin)) {
                  PreferenceKeys.removeOrigin(accessedStorage, origin);
                  HashSet<String> pinnedOrigins = new HashSet<>((Collection<String>) StorageHelper.getOrDefault(accessedStorage, key, new HashSet<>()));
                  pinnedOrigins.add(origin);
                  accessedStorage.set(key, pinnedOrigins);
               }
            } else {
               long totalVisits = (long) StorageHelper.getOrDefault(accessedStorage, PreferenceKeys.originCountKey, 0L);
               // Example: count 29. Eviction runs, the count is written as 28, then the final
               // write stores 29, so the count stays at 29.
               if ((totalVisits + 1L) == 0x1eL) {
                  long oldTotalVisits = (long) StorageHelper.getOrDefault(accessedStorage, PreferenceKeys.originCountKey, 0L);
                  Set mostRecentGroup = new HashSet<>();
                  String mostRecentOrigin = null;
                  String keyToRemove = "";
                  // Scans every Set-valued entry in the storage and keeps the smallest origin by
                  // compareTo, together with its key name. On a tie the first one found wins.
                  for (Map.Entry entry : (Set<Map.Entry<StorageKey, Object>>) accessedStorage.asMap().entrySet()) {
                     Object mapValue = entry.getValue();
                     if (mapValue instanceof Set) {
                        Set currentGroup = (Set) mapValue;
                        for (String currentOrigin: (Set<String>) currentGroup) {
                           if (mostRecentOrigin != null && mostRecentOrigin.compareTo(currentOrigin) <= 0) {
                              continue;
                           }
                           keyToRemove = ((StorageKey) entry.getKey()).name;
                           mostRecentGroup = currentGroup;
                           mostRecentOrigin = currentOrigin;
                        }
                     }
                  }
                  Set<String> cleanedGroup = new HashSet<String>(mostRecentGroup);
                  cleanedGroup.remove(mostRecentOrigin);
                  accessedStorage.set(StorageHelper.stringSetKey(keyToRemove), cleanedGroup);
                  totalVisits = oldTotalVisits - 1L;
                  accessedStorage.set(PreferenceKeys.originCountKey, totalVisits);
               }
               // A new set is built before adding, so the set read from storage is not changed in
               // place.
               HashSet<String> updatedOrigins = new HashSet<>((Collection<String>) StorageHelper.getOrDefault(accessedStorage, key, new HashSet<>()));
               updatedOrigins.add(origin);
               accessedStorage.set(key, updatedOrigins);
               accessedStorage.set(PreferenceKeys.originCountKey, totalVisits + 1L);
               // Recording the last origin sends a repeat visit from the same origin down the
               // first branch.
               accessedStorage.set(PreferenceKeys.lastOriginKey, origin);
            }
            // Kind 1 returns null, while kind 0 returns UnitValue.
            return null;
      }
   }

   /**
    * Kind 1: origin is the value to record, payload the name to compare, and context the key whose
    * set receives the origin.
    */
   public GeolocationOrStorageHandler(PreferenceKeys keys, String key, String payload, StorageKey context) {
      this.kind = 1;
      this.origin = key;
      this.payload = payload;
      this.context = context;
   }
}
