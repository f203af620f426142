/*
 * Provides ready-made Compose lambdas that each draw one Text label inside a button's RowScope
 * content slot. Every companion field builds a ButtonLabelContent with a fixed index and exposes
 * its content lambda. When Compose runs that lambda, it calls invoke, which picks the string
 * resource and color from the index. Many fields share the same label, so the field name, not the
 * text, tells them apart.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// region 버튼 라벨 컨텐츠
/**
 * 버튼 안에 라벨 텍스트를 그리는 RowScope 컴포저블 람다 모음
 */
class ButtonLabelContent(private val index: Int) {
    companion object {
        /**
         * The number at the end of each name is the index passed in. Changing an index here
         * changes the label through the when in invoke, not through the name.
         */
        @JvmField val cancelTextButton0: @Composable RowScope.() -> Unit = ButtonLabelContent(0).content
        @JvmField val deleteButton1: @Composable RowScope.() -> Unit = ButtonLabelContent(1).content
        @JvmField val cancelTextButton2: @Composable RowScope.() -> Unit = ButtonLabelContent(2).content
        @JvmField val deleteButton3: @Composable RowScope.() -> Unit = ButtonLabelContent(3).content

        @JvmField val cancelTextButton4: @Composable RowScope.() -> Unit = ButtonLabelContent(4).content
        @JvmField val addBotButton5: @Composable RowScope.() -> Unit = ButtonLabelContent(5).content

        @JvmField val selectChatWithBotButton6: @Composable RowScope.() -> Unit = ButtonLabelContent(6).content
        @JvmField val retryButton7: @Composable RowScope.() -> Unit = ButtonLabelContent(7).content
        @JvmField val cancelTextButton8: @Composable RowScope.() -> Unit = ButtonLabelContent(8).content

        @JvmField val cancelTextButton9: @Composable RowScope.() -> Unit = ButtonLabelContent(9).content
        @JvmField val okButton10: @Composable RowScope.() -> Unit = ButtonLabelContent(10).content

        @JvmField val retryButton11: @Composable RowScope.() -> Unit = ButtonLabelContent(11).content
        @JvmField val cancelTextButton12: @Composable RowScope.() -> Unit = ButtonLabelContent(12).content
        @JvmField val selectGroupButton13: @Composable RowScope.() -> Unit = ButtonLabelContent(13).content

        @JvmField val cancelTextButton14: @Composable RowScope.() -> Unit = ButtonLabelContent(14).content

        /**
         * The platform fields map to framework android.R strings, so their text comes from the
         * system's localized resources rather than the app's.
         */
        @JvmField val platformOkButton15: @Composable RowScope.() -> Unit = ButtonLabelContent(15).content
        @JvmField val platformCancelButton16: @Composable RowScope.() -> Unit = ButtonLabelContent(16).content
        @JvmField val platformOkButton17: @Composable RowScope.() -> Unit = ButtonLabelContent(17).content
        @JvmField val platformOkButton18: @Composable RowScope.() -> Unit = ButtonLabelContent(18).content
        @JvmField val platformCancelButton19: @Composable RowScope.() -> Unit = ButtonLabelContent(19).content
        @JvmField val openTelegramWithStartButton20: @Composable RowScope.() -> Unit = ButtonLabelContent(20).content

        // 기본값
        @JvmField val defaultCancelButton21: @Composable RowScope.() -> Unit = ButtonLabelContent(21).content
    }

    // 버튼 content 슬롯에 넘기는 람다
    val content: @Composable RowScope.() -> Unit = { invoke() }

    /**
     * RowScope 컨텍스트에서 호출됨
     */
    @Composable
    fun RowScope.invoke() {
        // Index selects the label. For example, 13 gives select_group_button. Any index not
        // listed, such as 21 for defaultCancelButton21, falls to else and shows the framework
        // cancel text.
        when (index) {
            0, 2, 4, 8, 9, 12, 14 -> Text(stringResource(R.string.cancel))
            // Delete labels use the theme's onError color, which Material pairs with its error
            // color.
            1, 3 -> Text(
                stringResource(R.string.delete),
                color = MaterialTheme.colors.onError
            )

            5 -> Text(stringResource(R.string.add_bot_to_chat))
            6 -> Text(stringResource(R.string.select_chat_with_bot))
            7, 11 -> Text(stringResource(R.string.retry))
            10 -> Text(stringResource(R.string.ok))
            13 -> Text(stringResource(R.string.select_group_button))
            // Here 15, 17 and 18 use the framework's ok, while 10 uses the app's own R.string.ok,
            // so the two can differ in wording.
            15, 17, 18 -> Text(stringResource(android.R.string.ok))
            16, 19 -> Text(stringResource(android.R.string.cancel))
            20 -> Text(stringResource(R.string.open_telegram_with_start))
            else -> Text(stringResource(android.R.string.cancel))
        }
    }
}
// endregion
