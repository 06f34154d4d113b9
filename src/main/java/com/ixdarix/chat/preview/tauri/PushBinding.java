/*
 * The installation's push binding: its installation id, the bound account, whether push is
 * enabled for it (flag 1 of flags; the other bits are not read), and the token it was last
 * synced with (endpoint). accountKey and account are the installation and account ids under the
 * names the bridge reads. Active means enabled with an account.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.jvm.internal.Intrinsics;

public final class PushBinding {
    public final boolean enabled;
    public final boolean active;
    public final String installationId;
    public final String accountId;
    public final String accountKey;
    public final String account;
    public String endpoint;

    public PushBinding(int flags, String installationId, String accountId) {
        this.enabled = (flags & 1) != 0;
        this.installationId = installationId;
        this.accountId = accountId;
        this.accountKey = installationId;
        this.account = accountId;
        this.active = enabled && accountId != null;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PushBinding)) {
            return false;
        }
        PushBinding binding = (PushBinding) o;
        return enabled == binding.enabled && Intrinsics.areEqual(installationId, binding.installationId) && Intrinsics.areEqual(accountId, binding.accountId) && Intrinsics.areEqual(endpoint, binding.endpoint);
    }

    @Override
    public final int hashCode() {
        return installationId.hashCode() * 31 + (accountId != null ? accountId.hashCode() : 0);
    }
}
