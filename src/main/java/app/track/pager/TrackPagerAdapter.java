package app.track.pager;

import a.j.a.i;
import a.j.a.n;

import android.os.Bundle;
import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;

import app.ui.deviceinfo.DeviceInfoFragment;

import com.sytaro.lib.proto.ResourceProto;

import java.util.List;

public class TrackPagerAdapter extends n {

	public List<ResourceProto.Realtimeinfo> realtimeInfos;

	public SparseBooleanArray trackStatuses;

	public TrackPagerAdapter(i fm) {
		super(fm);
	}

	// number of pages
	@Override
	public int ʽ() {
		return (realtimeInfos == null) ? 0 : realtimeInfos.size();
	}

	// builds the page fragment for the given position
	@Override
	public Fragment י(int position) {
		Fragment fragment = new DeviceInfoFragment();
		Bundle bundle = new Bundle();

		if (realtimeInfos.size() > 1) {
			bundle.putString("position", (position + 1) + " / " + realtimeInfos.size());
		}
		bundle.putBoolean("trackstatus", trackStatuses.get(realtimeInfos.get(position).getVehicleid(), false));
		bundle.putSerializable("realtimeinfo", realtimeInfos.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	public void setTrackData(List<ResourceProto.Realtimeinfo> realtimeInfos, SparseBooleanArray trackstatuses) {
		trackStatuses = trackstatuses;
		this.realtimeInfos = realtimeInfos;
		// notify the pager that the data changed
		this.ˉ();
	}

	// -2 (no fixed position): pages are always recreated when the data changes
	@Override
	public int ʾ(Object object) {
		return -2;
	}
}
