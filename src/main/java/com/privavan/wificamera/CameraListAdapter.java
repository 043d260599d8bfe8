/*
 * Backs the camera list view with CameraItem entries, pairing live CameraDevice objects with
 * stored CameraInfo records from the app's CameraDatabase. Device events come in through
 * findOrAddCamera, refreshCamera and removeCamera, and Wi-Fi scans through updateWifiStatus. User
 * actions arrive through onItemAction and renameCamera. These update the list or the store, then
 * rebind a single visible row through refreshItem, or call notifyDataSetChanged when rows are
 * added or removed. getView inflates or reuses a row, caches its views in a CameraViewHolder tag,
 * and hands it to bindView, which maps the item's flags and device state to icons and colors.
 * Subclasses decide what the browse button does.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavan.upnpcamera.CameraDatabase;
import com.privavan.upnpcamera.CameraDevice;
import com.privavan.upnpcamera.CameraInfo;
import com.privavan.upnpcamera.CameraItem;
import com.privavan.upnpcamera.DeviceStatus;
import com.privavan.upnpcamera.PowerState;
import com.privavan.upnpcamera.RecordingState;
import com.privavan.upnpcamera.VolumeLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CameraListAdapter extends BaseAdapter {

	public CameraListAdapter(Context context, ArrayList<CameraItem> arraylist) {
		// The list is held by reference, not copied, so items added or removed here also change
		// the caller's list. Colors and drawables are loaded once so that bindView only assigns
		// them. The store comes from the application context, which must be ThisApp.
		inflater = LayoutInflater.from(context);
		cameras = arraylist;
		Resources resources = context.getResources();
		colorActive = resources.getColor(R.color.active);
		colorInactive = resources.getColor(R.color.inactive);
		cameraActiveIcon = resources.getDrawable(R.drawable.camera_active);
		cameraInactiveIcon = resources.getDrawable(R.drawable.camera_inactive);
		wirelessIcon = resources.getDrawable(R.drawable.wireless);
		lanIcon = resources.getDrawable(R.drawable.lan);
		sdEmptyIcon = resources.getDrawable(R.drawable.sd_empty);
		sdNoneIcon = resources.getDrawable(R.drawable.sd_none);
		sdErrorIcon = resources.getDrawable(R.drawable.sd_error);
		sdLoadingIcon = resources.getDrawable(R.drawable.sd_loading);
		sdReadyIcon = resources.getDrawable(R.drawable.sd_ready);
		sdUsbIcon = resources.getDrawable(R.drawable.sd_usb);
		batteryEmptyIcon = resources.getDrawable(R.drawable.battery_empty);
		battery10Icon = resources.getDrawable(R.drawable.battery_10);
		battery30Icon = resources.getDrawable(R.drawable.battery_30);
		battery50Icon = resources.getDrawable(R.drawable.battery_50);
		battery70Icon = resources.getDrawable(R.drawable.battery_70);
		battery90Icon = resources.getDrawable(R.drawable.battery_90);
		batteryChargingIcon = resources.getDrawable(R.drawable.battery_charging);

		this.store = ((ThisApp)context.getApplicationContext()).getCameraDatabase();
	}

	private final void bindView(CameraViewHolder cameraviewholder, int i)
	{
		// Sets each row element from the item at index i, so a recycled row shows nothing left
		// over from its previous item.
		CameraItem cameraitem = cameras.get(i);
		// INVISIBLE hides the tag but keeps its space, so rows with and without a record keep the
		// same layout.
		cameraviewholder.tagView.setVisibility(cameraitem.hasDevice() ? View.VISIBLE : View.INVISIBLE);
		if(cameraitem.isPaired())
			cameraviewholder.cameraIcon.setImageDrawable(cameraActiveIcon);
		else
			cameraviewholder.cameraIcon.setImageDrawable(cameraInactiveIcon);
		String s = cameraitem.getDisplayLabel();
		cameraviewholder.cameraName.setText(s);   //设置Camitem名称
		if(cameraitem.isOnline())
			cameraviewholder.networkName.setCompoundDrawablesWithIntrinsicBounds(wirelessIcon, null, null, null);
		else
			cameraviewholder.networkName.setCompoundDrawablesWithIntrinsicBounds(lanIcon, null, null, null);
		cameraviewholder.networkName.setText(cameraitem.getName());    //设置名称
		CameraDevice cameradevice = cameraitem.getCamera();
		DeviceStatus devicestatus;
		// Without a live camera the whole state strip is hidden. With one, the recording, storage
		// and battery icons are filled in and the strip is shown at the end.
		if(cameradevice == null)
			cameraviewholder.stateView.setVisibility(View.GONE);
		else
		{
			if(cameradevice.getRecordingState() == RecordingState.RUNNING)
				cameraviewholder.recordingIcon.setVisibility(View.VISIBLE);
			else
				cameraviewholder.recordingIcon.setVisibility(View.GONE);
			if(cameradevice == null)
				devicestatus = DeviceStatus.UNKNOWN;
			else
				devicestatus = cameradevice.getDeviceStatus();
			// READY, LOADING, ERROR, OFFLINE and USB each get their own storage icon. Any other
			// status, UNKNOWN included, shows the empty-card icon.
			switch(devicestatus)
			{
			case READY:
				cameraviewholder.sdIcon.setImageDrawable(sdReadyIcon);
				break;
			case LOADING:
				cameraviewholder.sdIcon.setImageDrawable(sdLoadingIcon);
				break;
			case ERROR:
				cameraviewholder.sdIcon.setImageDrawable(sdErrorIcon);
				break;
			case OFFLINE:
				cameraviewholder.sdIcon.setImageDrawable(sdNoneIcon);
				break;
			case USB:
				cameraviewholder.sdIcon.setImageDrawable(sdUsbIcon);
				break;
			default:
				cameraviewholder.sdIcon.setImageDrawable(sdEmptyIcon);
				break;
			}

			VolumeLevel volumelevel = VolumeLevel.UNKNOWN;
			PowerState powerstate = PowerState.UNKNOWN;
			if(cameradevice != null)
			{
				volumelevel = cameradevice.getVolumeLevel();
				powerstate = cameradevice.getPowerState();
			}
			Drawable drawable;
			// VOL_10 through VOL_90 map to the matching battery level icon, and any other level,
			// such as UNKNOWN, maps to the empty battery. The level is drawn as the background.
			switch(volumelevel)
			{
			case VOL_10:
				drawable = battery10Icon;
				break;
			case VOL_30:
				drawable = battery30Icon;
				break;
			case VOL_50:
				drawable = battery50Icon;
				break;
			case VOL_70:
				drawable = battery70Icon;
				break;
			case VOL_90:
				drawable = battery90Icon;
				break;
			default:
				drawable = batteryEmptyIcon;
				break;
			}
			cameraviewholder.batteryIcon.setBackgroundDrawable(drawable);
			// Charging is drawn as the foreground image over the level background. It is cleared
			// otherwise, so a reused row does not keep the overlay.
			if(powerstate == PowerState.CHARGING)
				cameraviewholder.batteryIcon.setImageDrawable(batteryChargingIcon);
			else
				cameraviewholder.batteryIcon.setImageDrawable(null);
			cameraviewholder.stateView.setVisibility(View.VISIBLE);
		}
		if(cameraitem.isActive())
			cameraviewholder.networkName.setTextColor(colorActive);
		else
			cameraviewholder.networkName.setTextColor(colorInactive);
		// The browse button is visible only for paired items.
		if(cameraitem.isPaired())
			cameraviewholder.browseButton.setVisibility(View.VISIBLE);
		else
			cameraviewholder.browseButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * A linear search for an exact, case-sensitive SSID match, where an empty list gives false.
	 * Example: with "cam1" and "Cam1" in the scan, s "Cam1" returns true at the second entry.
	 */
	private static boolean containsSsid(String s, List<ScanResult> list) {
		boolean flag = false;
		Iterator<ScanResult> iterator;
		for(iterator = list.iterator(); iterator.hasNext();)
			if(iterator.next().SSID.equals(s))
			{
				flag = true;
				break;
			}
		return flag;
	}

	private final void refreshItem(ListView listview, int i)
	{
		// Only visible positions have row views, so an off-screen index is skipped and getView
		// binds it once it scrolls into view.
		int j = listview.getFirstVisiblePosition();    //获得第一个可见的item索引
		int k = listview.getLastVisiblePosition();     //获得最后一个可见的itemid
		// Example: with positions 5 to 9 on screen, i 7 is rebound through child 2, while i 12
		// does nothing.
		if(i >= j && i <= k)
		{
			// child views are indexed relative to the first visible position
			View view = listview.getChildAt(i - j);    //获得指定位置的view
			// A row without a holder tag cannot be rebound in place, so the whole list is redrawn
			// instead.
			if(view != null)
			{
				CameraViewHolder cameraviewholder = (CameraViewHolder)view.getTag();
				if(cameraviewholder != null)
				{
					bindView(cameraviewholder, i);
				} else
				{
					notifyDataSetChanged();
				}
			}
		}
	}

	public final int indexOf(CameraItem cameraitem)
	{
		// Matching is by reference, not equals, so only the exact object held in the list is
		// found. The result is -1 when it is absent, which the dialogs use to skip items that are
		// no longer listed.
		int i = 0;
		for(Iterator<CameraItem> iterator = cameras.iterator(); iterator.hasNext();)
		{
			CameraItem item = iterator.next();
			if(cameraitem == item)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Called from a row's browse button with this adapter and the row position.
	 */
	public abstract void onItemClick(CameraListAdapter cameralistadapter, int i);

	public final CameraItem findOrAddCamera(ListView listview, CameraDevice cameradevice)
	{
		// The first item whose matchesCamera accepts the device gets the device attached, its
		// stored record updated when it has one, and its row rebound, and that item is returned.
		int i = 0;
		Iterator<CameraItem> iterator = cameras.iterator();
		CameraItem cameraitem;
		do
		{
			if(!iterator.hasNext())
				break;
			cameraitem = iterator.next();
			if(cameraitem.matchesCamera(cameradevice))
			{
				cameraitem.setCamera(cameradevice);
				if(cameraitem.getDevice() != null)
					store.updateCameraFromDevice(cameraitem.getDevice(), cameradevice);
				// A null list view skips all view updates here and below, while the list itself
				// still changes.
				if(listview != null)
					refreshItem(listview, i);
				return cameraitem;
			}
			i++;
		} while(true);
		// An unmatched device with an empty SSID is not listed and null is returned. Example: SSID
		// "" gives null, while SSID "Cam1" appends a new last item.
		if(cameradevice.getSsid().length() == 0)
			return null;
		cameraitem = new CameraItem(cameradevice); //未查找到，初始化一个Camitem对象（CameraDevice）
		cameras.add(cameraitem);
		if(listview != null)
			notifyDataSetChanged();
		return cameraitem;
	}

	public final void reloadCameras()
	{
		// The list is rebuilt from the store alone, which drops items that existed only for live
		// devices. No notifyDataSetChanged is sent, so the view shows the new content only on a
		// later refresh.
		cameras.clear();
		Iterator<CameraInfo> iterator = store.getCameras().iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			CameraInfo camerainfo = iterator.next();
			cameras.add(new CameraItem(camerainfo));
		} while(true);
	}

	public final void onItemAction(ListView listview, int i)
	{
		// Toggles whether the item is stored. With a record, the record is deleted and detached,
		// and the row is removed when detachDevice returns true or only rebound otherwise. Without
		// a record, one is found or created from the live camera's UDN, SSID and record name, so
		// this path needs getCamera to be non-null.
		CameraItem cameraitem = cameras.get(i);
		if(cameraitem.hasDevice())
		{
			CameraInfo camerainfo = cameraitem.getDevice();
			store.deleteCamera(camerainfo);
			if(cameraitem.detachDevice())
			{
				cameras.remove(cameraitem);    //删除CameraItem
				// Positions after the removed item shift, so the full list is redrawn rather than
				// a single row.
				notifyDataSetChanged();
				return;
			} else
			{
				refreshItem(listview, i);
				return;
			}
		}
		CameraDevice cameradevice = cameraitem.getCamera();
		CameraInfo camerainfo = store.findOrCreateByUdn(cameradevice.getUdn(), cameradevice.getSsid(), cameradevice.getRecordName());
		cameraitem.setDevice(camerainfo);
		refreshItem(listview, i);
	}

	/**
	 * The new name goes to the item through setLabel. The record is saved only if the item has
	 * one.
	 */
	public final void renameCamera(ListView listview, int i, String s)
	{
		CameraItem cameraitem = cameras.get(i);
		cameraitem.setLabel(s);
		CameraInfo camerainfo = cameraitem.getDevice();
		if(camerainfo != null)
			store.saveCamera(camerainfo);
		// The row is rebound even without a record, so the new label shows immediately if the row
		// is visible.
		refreshItem(listview, i);
	}

	/**
	 * Recomputes paired and active for each stored item from a scan. With a live camera both are
	 * true. Otherwise paired means the id was found among the SSIDs; if not, paired is false and
	 * active means lastSsid was found. Example: empty id and lastSsid in the scan gives paired
	 * false, active true.
	 */
	public final void updateWifiStatus(ListView listview, List<ScanResult> list)
	{
		// i counts every item, stored or not, so it stays equal to the item's list position for
		// refreshItem.
		int i = 0;
		Iterator<CameraItem> iterator = cameras.iterator();
		do
		{
			if(!iterator.hasNext())
				break;
			CameraItem cameraitem = iterator.next();
			CameraInfo camerainfo = cameraitem.getDevice();
			// Items without a stored record are left as they are.
			if(camerainfo != null)
			{
				boolean paired;
				boolean active;
				if(cameraitem.getCamera() != null)
				{
					paired = true;
					active = true;
				} else
				{
					String s = camerainfo.getId();
					if(s.length() > 0)
					{
						paired = containsSsid(s, list);
						active = paired;
					} else
					{
						paired = false;
						active = false;
					}
					if(!active)
					{
						active = containsSsid(camerainfo.getLastSsid(), list);
						paired = false;
					}
				}
				// The store and the row are touched only when a flag changes, so repeated
				// identical scans cause no writes or redraws.
				if(paired != cameraitem.isPaired() || active != cameraitem.isActive())
				{
					if(paired)
						store.updateCameraFromSsid(camerainfo, camerainfo.getId());
					cameraitem.setPaired(paired);
					cameraitem.setActive(active);
					refreshItem(listview, i);
				}
			}
			i++;
		} while(true);
	}

	public final void saveCamera(String ssid, String password, String name)
	{
		// Writes only to the store, leaving the list and the view unchanged.
		store.findOrCreateByWifiSsid(ssid, password, name);
	}

	public final void removeCamera(ListView listview, CameraDevice cameradevice) {
		// Finds the first item whose camera equals the device (equals here, unlike indexOf). When
		// detachCamera returns true the item is removed by index, otherwise its row is rebound.
		int i = 0;
		for(Iterator<CameraItem> iterator = cameras.iterator(); iterator.hasNext();){
			CameraItem cameraitem = iterator.next();
			CameraDevice itemCamera = cameraitem.getCamera();
			if(itemCamera != null && itemCamera.equals(cameradevice))
			{
				if(cameraitem.detachCamera())
				{
					cameras.remove(i);
					notifyDataSetChanged();
				} else
				{
					refreshItem(listview, i);
				}
				// The loop must end after a removal, because the next iterator call on the
				// modified list would throw ConcurrentModificationException.
				break;
			}
			i++;
		}
	}

	public final void refreshCamera(ListView listview, CameraDevice cameradevice)
	{
		// i ends as the matching position, or -1 when no item's camera equals the device. Only a
		// match rebinds its row, and the list is left unchanged.
		int i = 0;
		Iterator<CameraItem> iterator = cameras.iterator();
		do
		{
			if(!iterator.hasNext())
			{
				i = -1;
				break;
			}
			CameraItem cameraitem = iterator.next();
			CameraDevice itemCamera = cameraitem.getCamera();
			if(itemCamera != null && itemCamera.equals(cameradevice))
				break;
			i++;
		} while(true);
		if(i >= 0)
			refreshItem(listview, i);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		CameraViewHolder cameraviewholder;
		// A null convertView means a fresh row, which is inflated and has its child views cached
		// in a holder set as the view's tag. A reused row takes its holder back from the tag.
		if(view == null) {
			view = inflater.inflate(R.layout.item_camer_list, null);
			cameraviewholder = new CameraViewHolder();
			cameraviewholder.tagView = view.findViewById(R.id.tag_view);
			cameraviewholder.cameraIcon = (ImageView)view.findViewById(R.id.camera_icon);
			cameraviewholder.cameraName = (TextView)view.findViewById(R.id.camera_name);
			cameraviewholder.networkName = (TextView)view.findViewById(R.id.camera_network_name);
			cameraviewholder.browseButton = (ImageButton)view.findViewById(R.id.btn_browse);
			cameraviewholder.stateView = view.findViewById(R.id.camera_state);
			cameraviewholder.recordingIcon = (ImageView)view.findViewById(R.id.image_recording);
			cameraviewholder.sdIcon = (ImageView)view.findViewById(R.id.image_sd);
			cameraviewholder.batteryIcon = (ImageView)view.findViewById(R.id.image_battery);
			view.setTag(cameraviewholder);
		}
		else{
			cameraviewholder = (CameraViewHolder)view.getTag();
		}
		// The listener is replaced on every call because a reused row may now show another
		// position. It captures the current i.
		cameraviewholder.browseButton.setOnClickListener(
				new CameraButtonClickListener(this, i));
		bindView(cameraviewholder, i);
		return view;
	}

	@Override
	public int getCount() {
		return cameras.size();
	}

	@Override
	public Object getItem(int i) {
		return cameras.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0L;
	}

	private LayoutInflater inflater;
	private int colorActive;
	private int colorInactive;
	private Drawable batteryChargingIcon;
	private Drawable battery90Icon;
	private Drawable battery70Icon;
	private Drawable battery50Icon;
	private Drawable battery30Icon;
	private Drawable battery10Icon;
	private Drawable batteryEmptyIcon;
	private Drawable sdUsbIcon;
	private Drawable sdReadyIcon;
	private Drawable sdLoadingIcon;
	private Drawable sdErrorIcon;
	private Drawable sdNoneIcon;
	private Drawable sdEmptyIcon;
	private Drawable lanIcon;
	private Drawable wirelessIcon;
	private Drawable cameraInactiveIcon;
	private Drawable cameraActiveIcon;
	/**
	 * The displayed items, whose indices are the row positions used throughout this adapter.
	 */
	private ArrayList<CameraItem> cameras;
	/**
	 * The database that the stored-record changes are written to.
	 */
	private CameraDatabase store;
}
