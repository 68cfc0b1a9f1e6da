/*
 * When a station's view is clicked, opens its position in a maps app. It builds a geo URI with an
 * encoded labelled query and zoom 16, then starts it only in the package set on the intent.
 */
package app.alerts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obritix.lola.electrolineras;

import ui.MapContext;

public final class MapClickListener implements View.OnClickListener {

  public final StationViewHolder host;

  public final Station place;

  public MapClickListener(StationViewHolder host, Station place) {
    this.host = host;
    this.place = place;
  }

  @Override
  public void onClick(View v) {
      MapContext mapContext = host.adapter.mapContext;
      String geoUri = "geo:" + place.latitude + "," + place.longitude;
      String encodedquery = place.latitude + "," + place.longitude + "(" + place.name + ")";
      Uri uri = Uri.parse(geoUri + "?q=" + Uri.encode(encodedquery) + "&z=16");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setPackage("com.google.android.apps.maps");

      electrolineras parent = mapContext.context;
      // resolveActivity returns null when that package cannot handle the intent. The click then
      // does nothing instead of throwing ActivityNotFoundException.
      if (intent.resolveActivity(parent.getPackageManager()) != null) {
          parent.startActivity(intent);
      }

  }
}
