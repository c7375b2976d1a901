/*
 * Connects the user-info screen's layout to its activity. The constructor looks up five views into
 * the activity's fields and hooks four clickable views to activity methods. It keeps those four
 * views so that unbind can detach their listeners later. Construction must come before unbind, and
 * unbind may run only once: a second call throws because target is already null. Each required
 * lookup fails with an error that names the field or method given in its description string when
 * the view is absent from the layout.
 */
package com.lorlatix.ahy.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.lorlatix.ahy.R;

/**
 * UserinfoActivity $ViewBinding
 *
 */

public class UserinfoActivity_ViewBinding<T extends UserinfoActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; null here marks that the bindings
   * were already released.
   */
  protected T target;

  private View headView;

  private View nicknameView;

  private View genderView;

  private View ageView;

  public UserinfoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_right = finder.findRequiredViewAsType(source, R.id.tv_titlebar_right, "field 'tv_right'", TextView.class);
    target.imv_head = finder.findRequiredViewAsType(source, R.id.user_item_head_imv, "field 'imv_head'", ImageView.class);
    // The same id is fetched again below as a click target, so this edit text both fills a field
    // and forwards taps to editNickname.
    target.edt_nickname = finder.findRequiredViewAsType(source, R.id.user_item_nickname_edt, "field 'edt_nickname'", EditText.class);
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.user_item_gender_tv, "field 'tv_gender'", TextView.class);
    target.tv_age = finder.findRequiredViewAsType(source, R.id.user_item_age_tv, "field 'tv_age'", TextView.class);
    view = finder.findRequiredView(source, R.id.user_item_head_rl, "method 'showSelectPhotoDialog'");
    headView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one is handled,
    // so a quick double tap does not open the photo dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.showSelectPhotoDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.user_item_nickname_edt, "method 'editNickname'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.editNickname();
      }
    });
    view = finder.findRequiredView(source, R.id.user_item_gender, "method 'setGender'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.setGender();
      }
    });
    view = finder.findRequiredView(source, R.id.user_item_age, "method 'showSelectAgeDialog'");
    ageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0) {
        target.showSelectAgeDialog();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_right = null;
    target.imv_head = null;
    target.edt_nickname = null;
    target.tv_gender = null;
    target.tv_age = null;

    // Listeners are removed because each anonymous listener captures target; leaving them attached
    // would keep the activity reachable through its views.
    headView.setOnClickListener(null);
    headView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    ageView.setOnClickListener(null);
    ageView = null;

    this.target = null;
  }
}
