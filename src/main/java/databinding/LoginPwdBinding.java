/*
 * Holds the four views of the password login layout so callers use fields instead of id lookups.
 * inflate builds the layout without a parent and finds each view by id on the new root. It then
 * passes the views and the root to the private constructor, which only stores them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.transsion.baseui.R;

/**
 * Binding of login_pwd: the password field, its clear button with its word and the confirm button.
 */
public final class LoginPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pwdInput;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final TextView clearLabel;

  @NonNull
  public final Button confirmButton;

  private LoginPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText pwdInput,
      @NonNull ImageView clearButton, @NonNull TextView clearLabel, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.pwdInput = pwdInput;
    this.clearButton = clearButton;
    this.clearLabel = clearLabel;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPwdBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.login_pwd, null, false);
    // The first argument casts the inflated root, so the layout must have a LinearLayout as its
    // top element.
    return new LoginPwdBinding((LinearLayout) root, root.findViewById(R.id.pwdInput),
        root.findViewById(R.id.clearButton), root.findViewById(R.id.clearLabel),
        root.findViewById(R.id.confirmButton));
  }
}
