/*
 * Routes one named push command from the web side to the shared NativePush and returns its JSON
 * status. Each branch that changes the binding, the token flags or the inbox does so while holding
 * the NativePush monitor, so those fields change together. When a binding changes, notifications
 * are cancelled, storage is reset, the token-request state is cleared and the listener is told, in
 * that order; refreshToken and buildStatus then report the result. A null or unknown command
 * throws IllegalStateException, and any throwable, including checked JSON errors, leaves call()
 * unchanged through sneakyThrow.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.UUID;

import org.json.JSONObject;

import functions.CallableTask;
import intrinsics.Checks;

/**
 * The request's binding is checked against the current installation id after a bind, and is handed
 * to bindInstallation when permission is requested.
 */
public final class PushCommandTask implements CallableTask {
   public final String command;
   public final PushBridge bridge;
   public final JSONObject params;
   public final PushBridge.Request request;

   public PushCommandTask(final String command, final PushBridge bridge, final JSONObject params, final PushBridge.Request request) {
      this.command = command;
      this.bridge = bridge;
      this.params = params;
      this.request = request;
   }

   @Override
   public final Object call() {
      try {
         // Becomes true only when every precondition of requestPushPermission holds.
         boolean bRequestPushPermission = false;
         Object result;
         // Switching on a null String would throw NullPointerException, so null gets the same
         // exception as an unknown command.
         if (this.command == null) {
            throw new IllegalStateException("unsupported");
         }
         switch (this.command) {
            case "bindPushAccount": {
               NativePush push = this.bridge.nativePush();
               String accountId = this.params.getString("accountId");
               Checks.checkExpressionNotNull("getString(...)", accountId);

               // Holding the monitor keeps the comparison, reset and flag changes atomic against
               // other code that synchronizes on the same NativePush.
               synchronized (push) {
                  PushBinding binding = push.storage.binding;
                  // A non-UUID id is rejected before any state changes.
                  if (!PushPolicy.isUuid(accountId)) {
                     throw new IllegalArgumentException("Некорректная учётная запись");
                  }

                  // A different account gets a fresh installation id
                  if (!Checks.areEqual(binding.accountId, accountId)) {
                     String installId = UUID.randomUUID().toString();
                     Checks.checkExpressionNotNull("toString(...)", installId);
                     // Example: stored account A, request for B gives a new binding with a random
                     // id and B. A repeat for A keeps the stored binding, so the next check finds
                     // no change and nothing is reset.
                     binding = new PushBinding(0x4, installId, accountId);
                  }

                  if (!Checks.areEqual(binding, push.storage.binding)) {
                     push.notifications.cancelAll();
                     PushStorage storage = push.storage;
                     // The flag is true if a delete is pending, the old binding is enabled, a
                     // token exists or a registration is running; it is false only when all four
                     // are clear.
                     storage.reset(binding,
                             !push.storage.deletePending && !push.storage.binding.enabled && push.storage.token == null &&
                                     !push.registering ?
                                     false : true);
                     // Cleared so no earlier token request or attempt time carries over to the new
                     // binding.
                     push.tokenRequested = false;
                     push.lastAttemptTime = 0L;
                     PushChangeListener pushChangeListener = push.listener;
                     if (pushChangeListener != null) {
                        pushChangeListener.onChanged();
                     }
                  }

                  // Runs on every bind, even when the binding was unchanged.
                  push.refreshToken();
                  JSONObject status = push.buildStatus();
                  result = status;
               }
               // Checked after the lock is released. If the installation id no longer matches the
               // id the request carried, for example after an account switch, the pending event id
               // is dropped.
               if (!Checks.areEqual(bridge.nativePush().getBinding().installationId, request.binding)) {
                  bridge.pendingEventId = null;
               }
            }
            break;

            case "pushState": {
               NativePush nativePush = this.bridge.nativePush();
               nativePush.refreshToken();
               result = this.bridge.nativePush().buildStatus();
            }
            break;

            case "pushRendererReady": {
               String eventId;
               // org.json isNull is true for a missing key as well as for JSON null, and both mean
               // clear.
               if (this.params.isNull("accountId")) {
                  eventId = null;
               } else {
                  eventId = this.params.getString("accountId");
               }
               if (eventId != null) {
                  // A non-null id must be a UUID and equal the bound account; otherwise the
                  // exception leaves pendingEventId as it was.
                  if (PushPolicy.isUuid(eventId) && Checks.areEqual(eventId, this.bridge.nativePush().getBinding().accountId)) {

                  } else {
                     throw new IllegalArgumentException("Failed requirement.");
                  }
               }
               bridge.pendingEventId = eventId;

               // A null id clears the stored pending inbox entry and saves it under the lock; a
               // valid id dispatches queued events instead.
               if (eventId == null) {
                  NativePush nativePush = this.bridge.nativePush();
                  synchronized (nativePush) {
                     PushStorage storage = nativePush.storage;
                     storage.inbox.openPayload = null;
                     storage.save();
                  }
               } else {
                  bridge.dispatchPushEvents();
               }
            }
            result = this.bridge.nativePush().buildStatus();
            break;

            case "disablePush": {
               this.bridge.pendingEventId = null;
               NativePush push = this.bridge.nativePush();

               synchronized (push) {
                  push.notifications.cancelAll();
                  PushStorage storage = push.storage;

                  PushBinding binding2 = storage.binding;
                  // Already empty, with no enabled binding, no account and no token: only the
                  // inbox is cleared. Otherwise a fresh installation id with no account replaces
                  // the binding.
                  if (!binding2.enabled && binding2.accountId == null && storage.token == null) {
                     storage.inbox.openPayload = null;
                     storage.save();

                  } else {
                     String installId = UUID.randomUUID().toString();
                     Checks.checkExpressionNotNull("toString(...)", installId);
                     PushBinding binding = new PushBinding(0x6, installId, null);
                     // Same flag rule as when binding an account.
                     storage.reset(binding, !push.storage.deletePending && !push.storage.binding.enabled && push.storage.token == null
                             && !push.registering ? false : true);

                     push.tokenRequested = false;
                     push.lastAttemptTime = 0L;

                     PushChangeListener pushChangeListener2 = push.listener;

                     if (pushChangeListener2 != null) {
                        pushChangeListener2.onChanged();
                     }
                  }
                  push.refreshToken();
                  JSONObject status = push.buildStatus();
                  result = status;
               }
               break;

            }
            case "requestPushPermission":
               // Binding is tried only if push is supported, notifications are allowed, an account
               // is bound and the activity window has focus. Otherwise the status is reported
               // unchanged.
               if (this.bridge.nativePush().isSupported() && this.bridge.nativePush().canNotify() && this.bridge.nativePush().getBinding().accountId != null && this.bridge.activity.hasWindowFocus()
                       ) {
                  bRequestPushPermission = true;
               }
               if (bRequestPushPermission) {
                  JSONObject status = this.bridge.nativePush().bindInstallation(this.request.binding);
                  result = status;
               } else {
                  result = this.bridge.nativePush().buildStatus();
               }
               break;

            default:
               throw new IllegalStateException("unsupported");
         }
         return result;
      } catch (Throwable thrown) {
         // Rethrows the original throwable rather than wrapping it.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions such as JSONException without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the throwable propagates as is; the RuntimeException
      // return type lets callers write throw.
      throw (T) thrown;
   }

}
