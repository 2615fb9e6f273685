/*
 * Handles the server reply to the Google third-party login that LoginHomeFragment.onActivityResult
 * starts. Failures show a toast, using the matching TipsCode message when one exists, and report
 * the third-login response as 0. On success it marks the SDK logged in and builds a LoginSession
 * whose id comes from the local account_info table. It then selects the session, notifies login
 * success, reports the response as 1 with the user id and finishes the activity.
 */
package app.ui.login;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import app.api.ResultCallback;
import app.bean.ApiResponse;
import app.bean.LoginSession;
import app.db.AccountDbHelper;
import app.util.Logger;
import com.quarerel.westwu.AgQlzSDK;
import com.quarerel.westwu.bean.MountainAppEvent;
import com.quarerel.westwu.network.TipsCode;
import com.quarerel.westwu.utils.NormalUtil;

public class ThirdLoginCallback implements ResultCallback{
	public final LoginHomeFragment loginFragment;

	public ThirdLoginCallback(LoginHomeFragment fragment) {
		this.loginFragment = fragment;
	}

	@Override
	public void onSuccess(Object data) {

		ApiResponse responseData = (ApiResponse) data;
		Logger.log("KnightSDK", "thirdLogin+--onSuccess--" + responseData.toString());
		if(responseData.status != 0){
			boolean shown = false;
			// The first matching TipsCode is shown. The shown flag keeps the generic toast for
			// codes that match none.
			for (TipsCode t : TipsCode.values()){
				if (t.code == responseData.code){
					Toast.makeText(loginFragment.activity, t.message, Toast.LENGTH_SHORT).show();
					shown = true;
					break;
				}
			}
			if (!shown)
				Toast.makeText(loginFragment.activity, "fail :" + responseData.message, Toast.LENGTH_SHORT).show();
			NormalUtil.reportChampEvent(loginFragment.activity, MountainAppEvent.EventType.THIRD_LOGIN_RESP.eventName, 0);
			return;
		}


		// Set before the session is built and selected, whereas RegisterCallback sets it only
		// after selectAccount.
		AgQlzSDK.loggedIn = true;
		LoginSession session = LoginSession.fromResponse(responseData);
		SQLiteOpenHelper helper = AccountDbHelper.getInstance(loginFragment.activity);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The first row for this account supplies index_num as the session id, and -1 marks an
		// account not stored locally. Unlike registration, no password is filled in here.
		Cursor cursor = db.rawQuery("select * from account_info where account=? ", new String[] { session.account });

		if (cursor.moveToNext()) {
			session.id = cursor.getInt(cursor.getColumnIndex("index_num"));
		} else
			session.id = -1;
		cursor.close();
		loginFragment.sdk.selectAccount(session);
		loginFragment.sdk.notifyLoginSuccess(session.modType, session.loginToken);
		// currentAccount is read after selectAccount; when it is null, an empty user id is
		// reported.
		NormalUtil.reportChampEvent(loginFragment.activity, MountainAppEvent.EventType.THIRD_LOGIN_RESP.eventName, 1,
				loginFragment.sdk.currentAccount != null ? loginFragment.sdk.currentAccount.userId : "");
		loginFragment.activity.finish();
	}

	@Override
	public void onFailure(int code, String msg) {
		Toast.makeText(loginFragment.activity, "fail :" + msg, Toast.LENGTH_SHORT).show();
		NormalUtil.reportChampEvent(loginFragment.activity, MountainAppEvent.EventType.THIRD_LOGIN_RESP.eventName, 0);
	}
}
