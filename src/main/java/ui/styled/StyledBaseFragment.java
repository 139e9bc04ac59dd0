package ui.styled;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.elnera.mobile.admin.R;

import java.util.ArrayList;
import java.util.List;

import barcode.BarcodeListener;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.gms.vision.barcode.BarcodeDetectorOptions;
import com.google.android.gms.vision.barcode.DetectorContext;

/**
 * Base fragment that reads its styling from the attributes of the layout tag that inflates it.
 */
public abstract class StyledBaseFragment extends Fragment {

    public BarcodeDetector barcodeDetector;
    public boolean initialized = false;
    public boolean dimmed, animateChanges, showDivider, clipToBounds, fillParent, wrapContent;
    public int barcodeFormat, layoutMode;
    public Integer[] rectColors;
    public BarcodeListener barcodeListener;

    /**
     * The detector is built once, on the first call. barcodeFormat is copied at that moment, so
     * later changes to barcodeFormat do not reach an existing detector.
     */
    public Detector<Barcode> getBarcodeDetector() {
        if (barcodeDetector == null) {
            Context context = requireContext();
            BarcodeDetectorOptions options = new BarcodeDetectorOptions();
            options.barcodeFormats = barcodeFormat;
            barcodeDetector = new BarcodeDetector(new DetectorContext(context, options), null);
        }
        return barcodeDetector;
    }

    /**
     * Reads the styling attributes from the AttributeSet of the layout file.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Use style attributes for additional configuration of styling
        TypedArray styledAttributes = requireContext().obtainStyledAttributes(attrs, StyleableIds.rectStyleable);


        // These indexes are positions in StyleableIds.rectStyleable, not attribute ids. Reordering
        // that array changes which attribute each field reads. A missing attribute falls back to
        // false or 0.
        dimmed = styledAttributes.getBoolean(4, false);
        animateChanges = styledAttributes.getBoolean(3, false);
        showDivider = styledAttributes.getBoolean(7, false);
        clipToBounds = styledAttributes.getBoolean(0, false);
        fillParent = styledAttributes.getBoolean(8, false);
        wrapContent = styledAttributes.getBoolean(5, false);
        barcodeFormat = styledAttributes.getInt(2, 0);
        layoutMode = styledAttributes.getInt(1, 0);

        // Without the attribute, R.array.rect_color is used. A zero id skips loading and leaves
        // rectColors as it was.
        int colorsId = styledAttributes.getResourceId(6, R.array.rect_color);
        if (colorsId != 0) {
            TypedArray ta = getResources().obtainTypedArray(colorsId);
            List<Integer> colors = new ArrayList<>();
            for (int i = 0; i < ta.length(); i++) {
                // Entries that are not resource references come back as 0.
                colors.add(ta.getResourceId(i, 0));
            }
            rectColors = colors.toArray(new Integer[colors.size()]);
            // Both typed arrays are recycled once read, and must not be touched afterwards.
            ta.recycle();
        }

        styledAttributes.recycle();
    }
}
