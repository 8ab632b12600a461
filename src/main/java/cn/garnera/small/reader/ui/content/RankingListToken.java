package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.entity.RankingEntity;

import com.a.a.c.a_2;

import java.util.ArrayList;

/** 排行结果 Token */
final class RankingListToken extends a_2<ArrayList<RankingEntity>> {
  /**
   * Carries the ArrayList<RankingEntity> type argument for Gson parsing.
   */
  final RankingFragment fragment;

  RankingListToken(RankingFragment fragment) {
    this.fragment = fragment;
  }
}
