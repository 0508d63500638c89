/*
 * Stand-in, written for this project, for GoogleMap of Google Play services Maps
 * (com.google.android.gms.maps), because Play services can't be had here.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of one SupportMapFragment. It keeps the camera, the markers, the circles and the
 * settings, and shows them on a plain view: no tiles, a background colour per map type, each
 * visible marker as an ImageView of its pin placed by a Web-Mercator projection (256 px tiles)
 * around the camera target, and circles drawn under the pins. Use it on the main thread only.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** View tag of the open info window. Marker views are tagged with their marker id. */
    static final String INFO_WINDOW_TAG = "GoogleMapInfoWindow";

    private static final double TILE_SIZE = 256.0;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final double EARTH_CIRCUMFERENCE_METRES = 40075016.686;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled, so the map does not open the info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /**
     * The real GoogleMap takes an adapter through setInfoWindowAdapter, but this stub has no such
     * setter, so info windows always show plain title and snippet text.
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final Map<Marker, BitmapDescriptor> markerIcons = new HashMap<>();
    private final Map<Marker, ImageView> markerViews = new HashMap<>();
    private final List<Circle> circles = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CameraPosition camera =
            new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private int nextMarkerId;

    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener markerDragListener;

    private MapFrame frame;
    private Marker infoMarker;
    private TextView infoView;

    GoogleMap(Context context) {
        this.context = context;
    }

    // ---- markers and circles ----

    /** Adds a marker; ids are "m0", "m1", ... in the order of the calls on this map. */
    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        Marker marker = new Marker("m" + nextMarkerId, options,
                this::onMarkerChanged, this::onMarkerRemoved);
        nextMarkerId++;
        markers.add(marker);
        markerIcons.put(marker, options.getIcon());
        refresh();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, this::onCircleChanged, this::onCircleRemoved);
        circles.add(circle);
        redraw();
        return circle;
    }

    /** Removes every marker and circle from the map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
    }

    /** Not in the real API: the markers now on this map, visible or not, in the order added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** Not in the real API: the circles now on this map, visible or not, in the order added. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = cameraAfter(update);
        placeViews();
        redraw();
    }

    /** Applied at once, like moveCamera; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        if (frame != null) {
            frame.setBackgroundColor(backgroundColour());
        }
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        // This is only stored and no traffic layer is drawn, unlike Play services.
        trafficEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Turning the my-location layer on needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION;
     * without either a SecurityException is thrown.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission()) {
            throw new SecurityException("my location needs permission ACCESS_FINE_LOCATION"
                    + " or ACCESS_COARSE_LOCATION");
        }
        // This is only stored and no location dot or my-location button appears, unlike Play
        // services.
        myLocationEnabled = enabled;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Kept only: this stand-in has no drag gesture, so the listener is never called. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- the view, used by SupportMapFragment ----

    /** Makes a new map view for the fragment and shows the map's state on it. */
    View attachView(Context viewContext) {
        detachView();
        frame = new MapFrame(viewContext, this);
        frame.setBackgroundColor(backgroundColour());
        refresh();
        return frame;
    }

    /** Forgets the current map view; the map's state stays for the next one. */
    void detachView() {
        if (frame != null) {
            frame.removeAllViews();
        }
        frame = null;
        markerViews.clear();
        infoView = null;
    }

    // ---- changes reported by markers and circles ----

    private void onMarkerChanged(Marker marker) {
        if (marker.isInfoWindowShown() && marker != infoMarker) {
            // Only one info window is open at a time.
            Marker previous = infoMarker;
            infoMarker = marker;
            if (previous != null) {
                previous.hideInfoWindow();
            }
        } else if (!marker.isInfoWindowShown() && marker == infoMarker) {
            infoMarker = null;
        }
        refresh();
    }

    private void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
        markerIcons.remove(marker);
        if (marker == infoMarker) {
            infoMarker = null;
        }
        ImageView view = markerViews.remove(marker);
        if (view != null && frame != null) {
            frame.removeView(view);
        }
        refresh();
    }

    private void onCircleChanged(Circle circle) {
        redraw();
    }

    private void onCircleRemoved(Circle circle) {
        circles.remove(circle);
        redraw();
    }

    // ---- taps ----

    private void onMarkerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        // Play services also moves the camera to the marker by default, but here only the info
        // window opens.
        marker.showInfoWindow();
    }

    private void onInfoWindowTapped() {
        if (infoWindowClickListener != null && infoMarker != null) {
            infoWindowClickListener.onInfoWindowClick(infoMarker);
        }
    }

    /** A tap on the bare map closes the open info window. */
    private void onMapTapped() {
        if (infoMarker != null) {
            infoMarker.hideInfoWindow();
        }
    }

    /** A long press on the map reports the camera target. */
    private boolean onMapLongPressed() {
        if (mapLongClickListener == null) {
            return false;
        }
        // Play services reports the pressed point, not the camera target.
        mapLongClickListener.onMapLongClick(camera.target);
        return true;
    }

    // ---- showing the state on the view ----

    /** Adds and removes marker and info window views to match the state, then places them. */
    private void refresh() {
        if (frame == null) {
            return;
        }
        for (Marker marker : markers) {
            ImageView view = markerViews.get(marker);
            if (marker.isVisible() && view == null) {
                view = makeMarkerView(marker);
                markerViews.put(marker, view);
                frame.addView(view);
            } else if (!marker.isVisible() && view != null) {
                markerViews.remove(marker);
                frame.removeView(view);
            }
        }
        if (infoMarker != null && infoMarker.isVisible()) {
            if (infoView == null) {
                infoView = makeInfoView();
                frame.addView(infoView);
            }
            String text = infoMarker.getTitle() == null ? "" : infoMarker.getTitle();
            if (infoMarker.getSnippet() != null) {
                text = text + "\n" + infoMarker.getSnippet();
            }
            infoView.setText(text);
            infoView.bringToFront();
        } else if (infoView != null) {
            frame.removeView(infoView);
            infoView = null;
        }
        placeViews();
        redraw();
    }

    /** Puts each pin with its bottom centre on its point, and the info window above its pin. */
    private void placeViews() {
        if (frame == null) {
            return;
        }
        for (Map.Entry<Marker, ImageView> entry : markerViews.entrySet()) {
            ImageView view = entry.getValue();
            PointF point = toScreen(entry.getKey().getPosition());
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Bottom centre is Play services' default anchor, and no other anchor is applied here.
            view.setTranslationX(point.x - view.getMeasuredWidth() / 2f);
            view.setTranslationY(point.y - view.getMeasuredHeight());
        }
        if (infoView != null && infoMarker != null) {
            PointF point = toScreen(infoMarker.getPosition());
            ImageView pin = markerViews.get(infoMarker);
            int pinHeight = pin == null ? 0 : pin.getMeasuredHeight();
            infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoView.setTranslationX(point.x - infoView.getMeasuredWidth() / 2f);
            infoView.setTranslationY(point.y - pinHeight - infoView.getMeasuredHeight());
        }
    }

    private void redraw() {
        if (frame != null) {
            frame.invalidate();
        }
    }

    private void drawCircles(Canvas canvas) {
        double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        for (Circle circle : circles) {
            LatLng centre = circle.getCenter();
            if (!circle.isVisible() || centre == null) {
                continue;
            }
            // The radius is scaled at the centre's latitude, so the circle is round on screen.
            // Play services draws a geodesic circle, which differs for large radii.
            double metresPerPixel = EARTH_CIRCUMFERENCE_METRES
                    * Math.cos(Math.toRadians(centre.latitude)) / worldSize;
            if (metresPerPixel <= 0) {
                continue;
            }
            PointF point = toScreen(centre);
            float radius = (float) (circle.getRadius() / metresPerPixel);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(circle.getFillColor());
            canvas.drawCircle(point.x, point.y, radius, circlePaint);
            if (circle.getStrokeWidth() > 0) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(circle.getStrokeWidth());
                circlePaint.setColor(circle.getStrokeColor());
                canvas.drawCircle(point.x, point.y, radius, circlePaint);
            }
        }
    }

    private ImageView makeMarkerView(final Marker marker) {
        ImageView view = new ImageView(frame.getContext());
        BitmapDescriptor icon = markerIcons.get(marker);
        if (icon != null && icon.getResourceId() != 0) {
            view.setImageResource(icon.getResourceId());
        } else {
            // A red dot stands in for Play services' default pin, and a descriptor with resource
            // id 0 gets it too.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            int size = dp(16);
            dot.setSize(size, size);
            view.setImageDrawable(dot);
        }
        view.setTag(marker.getId());
        view.setContentDescription(marker.getTitle());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTapped(marker);
            }
        });
        return view;
    }

    private TextView makeInfoView() {
        TextView view = new TextView(frame.getContext());
        view.setTag(INFO_WINDOW_TAG);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        int padding = dp(8);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoWindowTapped();
            }
        });
        return view;
    }

    private int dp(int value) {
        return Math.round(value * frame.getResources().getDisplayMetrics().density);
    }

    private int backgroundColour() {
        switch (mapType) {
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID:
                return 0xFF4B5B3C;
            case MAP_TYPE_TERRAIN:
                return 0xFFE3E8D4;
            case MAP_TYPE_NONE:
                return 0xFFF5F5F5;
            default:
                return 0xFFEDE8DF;
        }
    }

    // ---- camera and projection ----

    private CameraPosition cameraAfter(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        LatLngBounds bounds = update.bounds;
        float zoom = camera.zoom;
        // Before the view has a size the zoom stays as it is, whereas Play services throws
        // IllegalStateException for newLatLngBounds with padding before layout.
        if (frame != null && frame.getWidth() > 0 && frame.getHeight() > 0) {
            zoom = zoomToFit(bounds, frame.getWidth() - 2 * update.padding,
                    frame.getHeight() - 2 * update.padding);
        }
        return new CameraPosition.Builder().target(bounds.getCenter()).zoom(zoom).build();
    }

    /** The largest zoom, within MIN_ZOOM..MAX_ZOOM, at which the bounds fit in width x height. */
    private static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double spanX = lngSpan / 360.0 * TILE_SIZE;
        double spanY = Math.abs(mercatorY(bounds.southwest.latitude)
                - mercatorY(bounds.northeast.latitude)) * TILE_SIZE;
        double zoom = MAX_ZOOM;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, width) / spanX));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(Math.max(1, height) / spanY));
        }
        return (float) Math.max(MIN_ZOOM, zoom);
    }

    /** Where a point shows on the map view: the camera target is the centre of the view. */
    private PointF toScreen(LatLng point) {
        double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
        // Take the shorter way round the world.
        if (dx > 0.5) {
            dx -= 1.0;
        } else if (dx < -0.5) {
            dx += 1.0;
        }
        double dy = mercatorY(point.latitude) - mercatorY(camera.target.latitude);
        return new PointF((float) (frame.getWidth() / 2.0 + dx * worldSize),
                (float) (frame.getHeight() / 2.0 + dy * worldSize));
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the top, by Web-Mercator. */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private boolean hasLocationPermission() {
        Context permissionContext = frame != null ? frame.getContext() : context;
        return ContextCompat.checkSelfPermission(permissionContext,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(permissionContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The map view: a plain coloured frame holding the pin views. It draws the circles, places
     * the pins again when its size changes, and takes taps and long presses on the bare map.
     */
    static final class MapFrame extends FrameLayout {
        private final GoogleMap map;

        MapFrame(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setWillNotDraw(false);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapFrame.this.map.onMapTapped();
                }
            });
            setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return MapFrame.this.map.onMapLongPressed();
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            map.placeViews();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            map.drawCircles(canvas);
        }
    }
}
