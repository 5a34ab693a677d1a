package app.tracking.client.adapter.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.mapinfo.MapInfoFragment;

import com.sytaro.lib.proto.ResourceProto;

import java.util.List;

/**
 * The info pages under DeviceMapFragment's map: one MapInfoFragment per vehicle of the clicked
 * marker or cluster.
 */
public class DeviceInfoPagerAdapter extends FragmentStatePagerAdapter {

	public List<ResourceProto.Realtimeinfo> realtimeInfos;

	public DeviceInfoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// number of pages
	@Override
	public int getCount() {
		return (realtimeInfos == null) ? 0 : realtimeInfos.size();
	}

	// builds the page fragment for the given position
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new MapInfoFragment();
		Bundle bundle = new Bundle();

		if (realtimeInfos.size() > 1) {
			bundle.putString("position", (position + 1) + " / " + realtimeInfos.size());
		}
		bundle.putSerializable("realtimeinfo", realtimeInfos.get(position));
		fragment.setArguments(bundle);
		return fragment;
	}

	// the live list: DeviceMapFragment replaces records in it, then calls refreshData
	public List<ResourceProto.Realtimeinfo> getInfos() {
		return realtimeInfos;
	}

	public void setInfos(List<ResourceProto.Realtimeinfo> realtimeInfos) {
		this.realtimeInfos = realtimeInfos;
		this.notifyDataSetChanged();
	}

	public void refreshData() {
		this.notifyDataSetChanged();
	}

	// no fixed position: pages are always recreated when the data changes
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
