package com.alvalix.fingerlife.ui.homemaking;

/**
 * 家政订单评价: the name the order screens open; the screen is HomeMakingCommentNewActivity
 * ("orderId" extra, RESULT_OK once the comment is sent).
 */
public class HomeMakingCommentActivity extends HomeMakingCommentNewActivity {
}
