/*
 * Supplies a ViewPager with one page per PortfolioToDisplay in the list it is given. Each page
 * view is itself the key that instantiateItem returns, isViewFromObject compares by identity and
 * destroyItem removes. A tap on a page parcels that portfolio into an Intent and opens
 * PortfolioActivity.
 */
package com.privoto.artportfolio.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privoto.artportfolio.R;
import com.privoto.artportfolio.models.manipulate.PortfolioToDisplay;
import com.privoto.artportfolio.ui.activities.PortfolioActivity;

import java.util.ArrayList;

/**
 * One page per portfolio, showing its main photo, name, image count and year. A tap opens the
 * portfolio.
 */
public class ViewPagerPortfoliosAdapter extends PagerAdapter {

    /**
     * The key under which the opened screen reads the portfolio.
     */
    public static final String KEY_PASS_PORTFOLIO = "portfolio_to_pass";

    private Context context;
    /**
     * Read on every call and never copied, so the caller's later changes show here.
     */
    private ArrayList<PortfolioToDisplay> listPortfolios;

    public ViewPagerPortfoliosAdapter(Context context, ArrayList<PortfolioToDisplay> listPortfolios) {
        this.context = context;
        this.listPortfolios = listPortfolios;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PortfolioToDisplay portfolio = listPortfolios.get(position);
        // Inflated without attaching; addView below adds it once, as the pager expects.
        View view = LayoutInflater.from(context).inflate(R.layout.view_portfolio_page, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        TextView nameText = view.findViewById(R.id.textViewName);
        TextView valuesText = view.findViewById(R.id.textViewValues);

        // Needs a non-null display image; Glide crops it to fill the page.
        Glide.with(context).load(portfolio.getImageToDisplay().getURL()).centerCrop().into(imageView);
        nameText.setText(portfolio.getName());
        // The format string takes the image count first, then the year.
        valuesText.setText(context.getString(R.string.label_values_viewpager,
                portfolio.getListImages().size(), portfolio.getYear()));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PortfolioActivity.class);
                // The whole PortfolioToDisplay, images included, travels as a Parcelable under
                // KEY_PASS_PORTFOLIO.
                intent.putExtra(KEY_PASS_PORTFOLIO, portfolio);
                context.startActivity(intent);
            }
        });

        // The pager shows only views the adapter has added to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return listPortfolios.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the very view instantiateItem returned.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view lets the pager drop pages far from the current one.
        container.removeView((View) object);
    }
}
