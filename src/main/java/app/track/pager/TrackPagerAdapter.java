/*
 * Pager adapter that makes one device info page per realtime record. setTrackData must supply both
 * the record list and the track status map before pages are built, since getItem reads both. Each
 * page's arguments carry an optional "n / total" label, that vehicle's track flag and the record
 * itself.
 */
package app.track.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;

import app.ui.deviceinfo.DeviceInfoFragment;

import com.sytaro.lib.proto.ResourceProto;

import java.util.List;

public class TrackPagerAdapter extends FragmentStatePagerAdapter {

	public List<ResourceProto.Realtimeinfo> realtimeInfos;

	public SparseBooleanArray trackStatuses;

	public TrackPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// number of pages
	@Override
	public int getCount() {
		// A null list gives zero pages, so the pager shows nothing before data arrives.
		return (realtimeInfos == null) ? 0 : realtimeInfos.size();
	}

	// builds the page fragment for the given position
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new DeviceInfoFragment();
		Bundle bundle = new Bundle();

		// The label is added only when there are two or more records; for position 1 of 5 it reads
		// "2 / 5", and a single record gets no label.
		if (realtimeInfos.size() > 1) {
			bundle.putString("position", (position + 1) + " / " + realtimeInfos.size());
		}
		// The flag is looked up by vehicle id; a vehicle missing from the map gets false.
		bundle.putBoolean("trackstatus", trackStatuses.get(realtimeInfos.get(position).getVehicleid(), false));
		bundle.putSerializable("realtimeinfo", realtimeInfos.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setTrackData(List<ResourceProto.Realtimeinfo> realtimeInfos, SparseBooleanArray trackstatuses) {
		trackStatuses = trackstatuses;
		this.realtimeInfos = realtimeInfos;
		// notify the pager that the data changed
		this.notifyDataSetChanged();
	}

	// no fixed position: pages are always recreated when the data changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
