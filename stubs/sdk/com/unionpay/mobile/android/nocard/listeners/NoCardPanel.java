/*
 * Stand-in for com.unionpay.mobile.android.nocard.listeners.NoCardPanel, the no-card pay panel of
 * the outside UnionPay SDK, whose in-tree ButtonClickListener calls it. Plain: there is no panel
 * on this host, so refreshing and its click action do nothing.
 */
package com.unionpay.mobile.android.nocard.listeners;

final class NoCardPanel {

    void refresh() {
    }

    static void access$4000(NoCardPanel panel) {
    }
}
