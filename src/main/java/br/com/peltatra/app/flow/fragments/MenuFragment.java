package br.com.peltatra.app.flow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.FAQActivity;
import br.com.peltatra.app.flow.HistoryActivity;
import br.com.peltatra.app.flow.MainActivity;
import br.com.peltatra.app.flow.PaymentCardsActivity;
import br.com.peltatra.app.flow.ProfileActivity;
import br.com.peltatra.app.flow.SplashActivity;
import br.com.peltatra.app.models.adapters.MenuAdapter;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.UserUtil;

/**
 * The side menu of the map screen. Position 0 is the user's header; the rows below follow
 * R.array.menu_items: profile, history, payment data, FAQ, about and sign out.
 */
public class MenuFragment extends HPCFragment implements View.OnClickListener {

    private RecyclerView mRecycler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRecycler = (RecyclerView) inflater.inflate(R.layout.fragment_menu, container, false);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        refresh();
        return mRecycler;
    }

    /**
     * Reloads the stored user, so the header shows the current name and photo.
     */
    public void refresh() {
        loadDatabase();
        loadUser();
        if (mRecycler != null) {
            mRecycler.setAdapter(new MenuAdapter(this, mUser));
        }
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();
        int position = mRecycler.getChildAdapterPosition(v);
        if (activity == null || position < 1) {
            return;
        }
        activity.closeDrawer();
        switch (position) {
            case 1:
                startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case 2:
                startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case 3:
                startActivity(new Intent(activity, PaymentCardsActivity.class));
                break;
            case 4:
                startActivity(new Intent(activity, FAQActivity.class));
                break;
            case 5:
                activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, new AboutFragment(), AboutFragment.TAG)
                        .addToBackStack(AboutFragment.TAG)
                        .commit();
                break;
            default:
                UserUtil.logoff(activity, mRealm);
                RequestUtil.clear(activity);
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}
