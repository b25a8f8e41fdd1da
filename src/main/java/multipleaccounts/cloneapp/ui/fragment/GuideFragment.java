/*
 * Shows one page of a guide. newInstance stores the page position in the fragment's arguments, and
 * once the view exists onViewCreated reads that position back. It sets the message text and image
 * only for position 0; other positions keep whatever the layout already shows.
 */
package multipleaccounts.cloneapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.base.BaseFragment;

public class GuideFragment extends BaseFragment {
    ImageView guideImage;
    TextView titleText;
    TextView messageText;

    private int position;

    /**
     * The position goes into the arguments bundle rather than a field, because Android restores
     * arguments when it recreates the fragment.
     */
    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guideImage = view.findViewById(R.id.iv_guide_img);
        titleText = view.findViewById(R.id.tv_title);
        messageText = view.findViewById(R.id.tv_msg);
        // If there are no arguments, position keeps its default of 0, so the first-page text and
        // image are shown.
        Bundle bundle = getArguments();
        // getInt also returns 0 when the key is absent, which likewise selects the first page.
        if (bundle != null) {
            position = bundle.getInt("extra_position");
        }

        if (position == 0) {
            messageText.setText(R.string.recommend_app_msg);
            guideImage.setImageResource(R.drawable.bg_start_up);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
