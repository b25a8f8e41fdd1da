/*
 * Base fragment that logs each lifecycle callback under one tag with the concrete subclass name; a
 * subclass named X logs "X--onResume---" on resume. Subclasses supply only the layout through
 * getLayoutId, which onCreateView inflates.
 */
package multipleaccounts.cloneapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ads.Logger;

public abstract class BaseFragment extends Fragment{
    /**
     * Fixed tag, so all subclasses log under it and are told apart by the class name in the
     * message.
     */
    private final String tag = "BaseFragment";
    @Override
    public void onPause() {
        Logger.info(tag,this.getClass().getSimpleName() + "--onPause---");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.info(tag,this.getClass().getSimpleName() + "--onResume---");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(tag,this.getClass().getSimpleName() + "--onCreateView---");
        // Inflated against the container for its layout parameters but not attached, because the
        // fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.info(tag,this.getClass().getSimpleName() + "--onViewCreated---");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(tag,this.getClass().getSimpleName() + "--onCreate---");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.info(tag,this.getClass().getSimpleName() + "--onAttach---");
    }

    @Override
    public void onDetach() {
        Logger.info(tag,this.getClass().getSimpleName() + "--onDetach---");
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info(tag,this.getClass().getSimpleName() + "--onActivityCreated---");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(tag,this.getClass().getSimpleName() + "--onDestroyView---");
    }

    @Override
    public void onDestroy() {
        Logger.info(tag,this.getClass().getSimpleName() + "--onDestroy---");
        super.onDestroy();
    }

    /**
     * 加载布局文件
     */
    public abstract int getLayoutId();
}
