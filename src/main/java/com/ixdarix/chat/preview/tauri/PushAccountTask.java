/*
 * Returns the push status, first binding the installation when enabled is set and the request's
 * binding equals the current installation id; in every other case it only builds the status.
 */
package com.ixdarix.chat.preview.tauri;

import org.json.JSONObject;

import functions.CallableTask;
import intrinsics.Checks;

public final class PushAccountTask implements CallableTask {
   public final boolean enabled;
   public final PushBridge bridge;
   public final PushBridge.Request request;

   public PushAccountTask(final boolean enabled, final PushBridge bridge, final PushBridge.Request request) {
      this.enabled = enabled;
      this.bridge = bridge;
      this.request = request;
   }

   @Override
   public final Object call() {
      boolean canContinue;
      if (this.enabled) {
         // A request whose id is out of date, such as one from before an account switch, falls
         // through to buildStatus.
         if (Checks.areEqual(this.bridge.nativePush().getBinding().installationId, this.request.binding)) {
            canContinue = true;
         } else {
            canContinue = false;
         }
         if (canContinue) {
            JSONObject status = this.bridge.nativePush().bindInstallation(this.request.binding);
            return status;
         }
      }
      JSONObject status = this.bridge.nativePush().buildStatus();
      return status;
   }

}
