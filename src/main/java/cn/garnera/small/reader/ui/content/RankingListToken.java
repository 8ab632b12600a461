/*
 * Gson type token whose getType() lets the ranking GsonRequest parse its response as an ArrayList
 * of RankingEntity.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.RankingEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** 排行结果 Token */
final class RankingListToken extends TypeToken<ArrayList<RankingEntity>> {
  final RankingFragment fragment;

  RankingListToken(RankingFragment fragment) {
    this.fragment = fragment;
  }
}
