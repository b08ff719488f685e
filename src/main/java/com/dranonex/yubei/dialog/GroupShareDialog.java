package com.dranonex.yubei.dialog;

import com.dranonex.yubei.listener.InviteListener;

/**
 * Invites friends to a group order: the WeChat friend and moments choices of InviteShareDialog.
 */
public class GroupShareDialog extends InviteShareDialog {

    public GroupShareDialog(InviteListener listener) {
        super(listener, "group");
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public GroupShareDialog() {
    }
}
