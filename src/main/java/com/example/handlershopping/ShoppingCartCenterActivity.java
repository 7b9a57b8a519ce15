/*
 * Hosts the shopping pages in portrait with no title bar, loading the shoppingcenter layout. On a
 * fresh start only, it adds ShoppingListFirstActivity into the contents container under the tag
 * shopping_first. On recreation the fragment manager restores the fragments itself.
 */
package com.example.handlershopping;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

/**
 * 购物车容器,没有什么功能,就是作为宿主,装载Fragment进行显示
 */
public class ShoppingCartCenterActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // Must come before setContentView, since a window feature cannot be requested after content is
    // set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.shoppingcenter);

    if (savedInstanceState == null) {
      FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
      // The tag lookup avoids adding a second list fragment; if one is found, the transaction is
      // committed with nothing in it.
      Fragment foundFragmentByTag = this.getSupportFragmentManager().findFragmentByTag("shopping_first");
      if (foundFragmentByTag == null) {
        Fragment shoppingListFirstActivity = new ShoppingListFirstActivity();
        ft.add(R.id.shoppingGroupContents, shoppingListFirstActivity, "shopping_first");
      }
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      ft.commitAllowingStateLoss();
    }
  }
}
