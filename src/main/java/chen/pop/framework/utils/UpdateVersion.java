/*
 * Compares the version code in an AppLicationModel with the installed app's. When the model's code
 * is higher, it shows a dialog whose update button opens the model's URL with ACTION_VIEW. Callers
 * construct it with a context that can show dialogs, the model and a flag, then call showIsUpdata.
 */
package chen.pop.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import chen.pop.AppLicationModel;

/**
 * 版本更新：服务器版本号比当前的新时提示更新
 */
public class UpdateVersion {

	private Context context;
	private AppLicationModel model;
	/** 1：用户手动检查，已是最新时也提示 */
	private int flag;

	public UpdateVersion(Context context, AppLicationModel model, int flag) {
		this.context = context;
		this.model = model;
		this.flag = flag;
	}

	/**
	 * 检查并提示
	 */
	public void showIsUpdata() {
		// A null model counts as no update. For example, server 5 against installed 4 shows the
		// dialog. Server 4 against installed 4 shows the toast only when flag is 1; any other flag
		// stays silent.
		if (model != null && model.getVersionCode() > getVersionCode()) {
			new AlertDialog.Builder(context)
					.setTitle("版本更新")
					.setMessage("发现新版本 " + model.getVersionName() + "\n" + (model.getMemo() == null ? "" : model.getMemo()))
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl())));
						}
					})
					.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else if (flag == 1) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/** 当前应用的版本号 */
	@SuppressWarnings("deprecation")
	private int getVersionCode() {
		try {
			// Falls back to 0 when the package lookup fails, so any positive server code then
			// counts as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
