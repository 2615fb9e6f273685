/*
 * Opens the configured official website in whichever app handles ACTION_VIEW for that URI.
 * LoginHomeFragment attaches this listener only when that setting is non-empty.
 */
package app.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quarerel.westwu.AgQlzSDK;

public class ContactClickListener implements View.OnClickListener {

    public final LoginHomeFragment fragment;

    public ContactClickListener(LoginHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 跳转页面
        Uri uri = Uri.parse(AgQlzSDK.config.officialWebsite);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        fragment.startActivity(intent);
    }

}
