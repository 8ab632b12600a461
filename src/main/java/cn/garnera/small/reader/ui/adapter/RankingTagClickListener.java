/*
 * Opens the full book list for a ranking's tag. It builds an Intent whose extras are "action" set
 * to "get_top", the ranking's tag and its display name as "title". It then asks HostActivity to
 * host TagBookListFragment with that Intent, using the adapter's context.
 */
package cn.garnera.small.reader.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.garnera.small.reader.entity.RankingEntity;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.content.TagBookListFragment;

final class RankingTagClickListener implements View.OnClickListener {
    
    final RankingAdapter adapter;
    final RankingEntity ranking;
    
    RankingTagClickListener(RankingAdapter adapter, RankingEntity ranking) {
        this.adapter = adapter;
        this.ranking = ranking;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        String tag = ranking.tag;
        String title = ranking.tag_name;
        Intent intent = new Intent();
        intent.putExtra("action", "get_top");
        // The tag value carries the query key, while the title carries only the display name.
        intent.putExtra("tag", tag);
        intent.putExtra("title", title);
        HostActivity.start(context, intent, TagBookListFragment.class);
    }
}
