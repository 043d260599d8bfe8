/*
 * Lets the user enter a Wi-Fi SSID, security type and password, or pick a scanned network, and
 * returns them to the caller as result extras. The AddCamera extra switches layouts: in add-camera
 * mode the security controls are hidden and the password field always shows; otherwise the
 * password field shows only when the chosen security needs one. updateButtons shows the control
 * bars only once the input is complete.
 */
package com.privavan.wificamera;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privavan.upnpcamera.WifiAdmin;
import com.privavan.upnpcamera.WifiSecurity;

import java.util.List;

public class AddNetworkActivity extends CameraBaseActivity {

	/**
	 * Read from the AddCamera extra in onCreate; when true, needsCamera returns false.
	 */
	private boolean isAddCamera = false;
	EditText passwordEdit;
	private ImageButton networksButton;
	private Button securityButton;
	private View securityView;
	private View passwordView;

	/**
	 * updateButtons validates these two values rather than the edit fields' text.
	 */
	CharSequence ssid = "";
	CharSequence password = "";
	String[] securityTypes;

	/**
	 * Index into securityTypes; 1 means no password is needed, as both updateButtons and onClickOK
	 * treat it.
	 */
	int securityIndex;
	List<ScanResult> scanResults;
	WifiAdmin wifiManager;

	private CheckBox showPasswordBox;
	private EditText ssidEdit;

	@Override
	protected final boolean needsCamera() {
		return !isAddCamera;
	}

	final void setSecurity(final int index) {
		securityIndex = index;
		securityButton.setText(securityTypes[index]);
		updateButtons();
	}

	/**
	 * In add-camera mode the password view's visibility is never changed here. Example: ssid
	 * "Home", index 2 and password "abc" give length 3, below 8, so the bars stay hidden; with
	 * index 1 the password is ignored and they show.
	 */
	final void updateButtons() {
		if (!isAddCamera) {
			if (securityIndex == 1) {
				passwordView.setVisibility(View.GONE);
			} else {
				passwordView.setVisibility(View.VISIBLE);
			}
		}
		final boolean pass = (ssid.length() > 0)
				&& (securityIndex == 1 || password.length() >= 8);
		setControlBarsVisible(pass);
	}

	/**
	 * The first matching token wins, so a string with both "WPA2" and "WPA" maps to WPA2 because
	 * it is tested first. A string naming RSN but none of the other schemes returns early, leaving
	 * both security and SSID unchanged. The enum's ordinal serves as the security index, so it
	 * must stay within the security_type array.
	 */
	final void selectNetwork(final int index) {
		final ScanResult p = scanResults.get(index);
		final String capabilities = p.capabilities;
		WifiSecurity security;
		if (capabilities.contains("Open")) {
			security = WifiSecurity.OPEN;
		} else if (capabilities.contains("WEP")) {
			security = WifiSecurity.WEP;
		} else if (capabilities.contains("WPA2")) {
			security = WifiSecurity.WPA2;
		} else if (capabilities.contains("WPA")) {
			security = WifiSecurity.WPA;
		} else if (!capabilities.contains("RSN")) {
			// The platform names no scheme for an open network, e.g. "[ESS]".
			security = WifiSecurity.OPEN;
		} else {
			return;
		}
		setSecurity(security.ordinal());
		ssidEdit.setText(p.SSID);
	}

	public void onClickOK(final View v) {
		final Bundle newBundle = new Bundle();
		final String ssid = ssidEdit.getText().toString();
		// Outside add-camera mode, security index 1 sends a fixed eight-character password in
		// place of the edit field's text.
		final String password = securityIndex == 1 && !isAddCamera ? "12345678" : passwordEdit.getText().toString();
		newBundle.putString("ssid", ssid);
		newBundle.putInt("security", securityIndex);
		newBundle.putString("password", password);
		final Intent intent = new Intent();
		intent.putExtras(newBundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_network);

		final Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras; the AddCamera boolean defaults to false when the
		// key is absent.
		isAddCamera = extras.getBoolean("AddCamera");
		if (isAddCamera) {
			final TextView title_text = (TextView) findViewById(R.id.title_text);
			title_text.setText(getResources().getString(R.string.title_add_camera));
		}

		final ThisApp app = (ThisApp) getApplicationContext();
		wifiManager = app.getWifiAdmin();
		wifiManager.startScan();

		securityView = findViewById(R.id.security_view);
		passwordView = findViewById(R.id.password_view);
		if (isAddCamera) {
			securityView.setVisibility(View.GONE);
		} else {
			passwordView.setVisibility(View.GONE);
		}

		ssidEdit = (EditText) findViewById(R.id.edit_ssid);
		ssidEdit.addTextChangedListener(new SsidTextWatcher(this));

		networksButton = (ImageButton) findViewById(R.id.button_networks);

		securityButton = (Button) findViewById(R.id.button_security);
		if (isAddCamera) {
			final View lable_security = findViewById(R.id.lable_security);
			lable_security.setVisibility(View.GONE);
			securityButton.setVisibility(View.GONE);
		}

		passwordEdit = (EditText) findViewById(R.id.edit_password);
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

		securityTypes = getResources().getStringArray(R.array.security_type);

		// Starts at index 1, which in normal mode keeps the password view hidden and makes the
		// bars depend only on the SSID.
		setSecurity(1);

		networksButton.setOnClickListener(new NetworkScanClickListener(this));

		securityButton.setOnClickListener(new SecurityClickListener(this));

		showPasswordBox = (CheckBox) findViewById(R.id.cb_show_password);
		showPasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));

		initControlBars(false);
	}

}
