/*
 * Handles a view click by refreshing the held panel, then passing that same panel to a static
 * NoCardPanel method.
 */
package com.unionpay.mobile.android.nocard.listeners;

import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  final NoCardPanel panel;

  ButtonClickListener(NoCardPanel panel)
  {
    this.panel = panel;
  }
  
  public final void onClick(View view)
  {
    this.panel.refresh();
    NoCardPanel.access$4000(this.panel);
  }
}
