/*
 * Holds shared composable slot lambdas as static fields. Each field wraps a content object from
 * another class in a ComposableLambda with its own fixed group key and tracking turned off. All
 * fields initialize in declaration order the first time the class is touched, which also loads
 * every content class they reference. Being static, each lambda is built once and the same
 * instance is returned on every read.
 */
package air3.air3xctaddon.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class UiComposables {
/**
 * The integer is the group key that identifies the lambda in composition, and changing it gives
 * the slot a new identity. Passing false turns off tracking, which fits a block that is fixed at
 * class load and never replaced.
 */
public static final ComposableLambda closeIconSlot = ComposableLambdaKt.composableLambdaInstance(-2046306778, false, CloseIconContent.INSTANCE);
/**
 * Wraps the shared overflow menu icon content.
 */
public static final ComposableLambda menuIconSlot = ComposableLambdaKt.composableLambdaInstance(-433766404, false, MenuIconContent.INSTANCE);
/**
 * These three slots wrap the menu entry labels held by TextButtonContent: settings, configuration
 * and about.
 */
public static final ComposableLambda contentSlot2 = ComposableLambdaKt.composableLambdaInstance(-82326808, false, TextButtonContent.menuSettingsItem);
public static final ComposableLambda contentSlot3 = ComposableLambdaKt.composableLambdaInstance(-1791743471, false, TextButtonContent.configurationMenuItem);
public static final ComposableLambda contentSlot4 = ComposableLambdaKt.composableLambdaInstance(630010288, false, TextButtonContent.aboutMenuItem);
/**
 * These three slots wrap singleton content objects, each referenced through its INSTANCE field.
 */
public static final ComposableLambda contentSlot6 = ComposableLambdaKt.composableLambdaInstance(605854027, false, CloseAppButtonContent.INSTANCE);
public static final ComposableLambda contentSlot7 = ComposableLambdaKt.composableLambdaInstance(-1419257054, false, MainScreenButtonContent.INSTANCE);
public static final ComposableLambda contentSlot8 = ComposableLambdaKt.composableLambdaInstance(1608710183, false, AddIconButtonContent.INSTANCE);
/**
 * From here on, pairs of ok and cancel button labels alternate with ObserverCallback contents. All
 * fields share one type, so pointing a slot at the wrong member still compiles but changes what
 * that slot shows.
 */
public static final ComposableLambda contentSlot9 = ComposableLambdaKt.composableLambdaInstance(256610635, false, TextButtonContent.okButton7);
public static final ComposableLambda contentSlot10 = ComposableLambdaKt.composableLambdaInstance(-443914022, false, TextButtonContent.cancelTextButton1);
public static final ComposableLambda contentSlot11 = ComposableLambdaKt.composableLambdaInstance(513119582, false, ObserverCallback.observerContent1);
public static final ComposableLambda contentSlot12 = ComposableLambdaKt.composableLambdaInstance(39093599, false, ObserverCallback.observerContent2);
public static final ComposableLambda contentSlot13 = ComposableLambdaKt.composableLambdaInstance(1144589556, false, TextButtonContent.okButton1);
public static final ComposableLambda contentSlot14 = ComposableLambdaKt.composableLambdaInstance(-2044707645, false, TextButtonContent.cancelTextButton2);
public static final ComposableLambda contentSlot15 = ComposableLambdaKt.composableLambdaInstance(-1458415545, false, ObserverCallback.observerContent3);
public static final ComposableLambda contentSlot16 = ComposableLambdaKt.composableLambdaInstance(-1730851832, false, ObserverCallback.observerContent4);
public static final ComposableLambda contentSlot17 = ComposableLambdaKt.composableLambdaInstance(211235219, false, TextButtonContent.okButton2);
public static final ComposableLambda contentSlot19 = ComposableLambdaKt.composableLambdaInstance(1316905314, false, TextButtonContent.cancelTextButton3);
public static final ComposableLambda contentSlot20 = ComposableLambdaKt.composableLambdaInstance(1903197414, false, ObserverCallback.observerContent5);
public static final ComposableLambda contentSlot21 = ComposableLambdaKt.composableLambdaInstance(1630761127, false, ObserverCallback.observerContent6);
public static final ComposableLambda contentSlot23 = ComposableLambdaKt.composableLambdaInstance(-722119118, false, TextButtonContent.okButton3);
public static final ComposableLambda contentSlot24 = ComposableLambdaKt.composableLambdaInstance(383550977, false, TextButtonContent.cancelTextButton4);
public static final ComposableLambda contentSlot25 = ComposableLambdaKt.composableLambdaInstance(969843077, false, ObserverCallback.observerContent7);
public static final ComposableLambda contentSlot29 = ComposableLambdaKt.composableLambdaInstance(697406790, false, ObserverCallback.observerContent8);
public static final ComposableLambda contentSlot31 = ComposableLambdaKt.composableLambdaInstance(-1655473455, false, TextButtonContent.okButton4);
public static final ComposableLambda contentSlot33 = ComposableLambdaKt.composableLambdaInstance(-549803360, false, TextButtonContent.cancelTextButton5);
public static final ComposableLambda contentSlot35 = ComposableLambdaKt.composableLambdaInstance(36488740, false, ObserverCallback.observerContent9);
/**
 * From here the field names follow the wrapped member's name instead of a slot number; the
 * wrapping itself is unchanged.
 */
public static final ComposableLambda observerContent10Slot = ComposableLambdaKt.composableLambdaInstance(-235947547, false, ObserverCallback.observerContent10);
public static final ComposableLambda okButton5Slot = ComposableLambdaKt.composableLambdaInstance(1706139504, false, TextButtonContent.okButton5);
public static final ComposableLambda cancelTextButton6Slot = ComposableLambdaKt.composableLambdaInstance(-1483157697, false, TextButtonContent.cancelTextButton6);
public static final ComposableLambda observerContent11Slot = ComposableLambdaKt.composableLambdaInstance(-896865597, false, ObserverCallback.observerContent11);
public static final ComposableLambda observerContent12Slot = ComposableLambdaKt.composableLambdaInstance(-1169301884, false, ObserverCallback.observerContent12);
public static final ComposableLambda okButton6Slot = ComposableLambdaKt.composableLambdaInstance(772785167, false, TextButtonContent.okButton6);
public static final ComposableLambda cancelTextButton7Slot = ComposableLambdaKt.composableLambdaInstance(1878455262, false, TextButtonContent.cancelTextButton7);
public static final ComposableLambda observerContent13Slot = ComposableLambdaKt.composableLambdaInstance(-1830219934, false, ObserverCallback.observerContent13);
public static final ComposableLambda observerContent14Slot = ComposableLambdaKt.composableLambdaInstance(-2102656221, false, ObserverCallback.observerContent14);
/**
 * A standalone cancel label, not paired with an ok button in this run.
 */
public static final ComposableLambda cancelButtonSlot = ComposableLambdaKt.composableLambdaInstance(-160569170, false, TextButtonContent.cancelButton);
public static final ComposableLambda observerContent15Slot = ComposableLambdaKt.composableLambdaInstance(1531393025, false, ObserverCallback.observerContent15);
/**
 * Wraps the app-level ok button label, placed between the two remaining observer contents.
 */
public static final ComposableLambda okAppButtonSlot = ComposableLambdaKt.composableLambdaInstance(-1093923507, false, TextButtonContent.okAppButton);
public static final ComposableLambda observerContent16Slot = ComposableLambdaKt.composableLambdaInstance(598038688, false, ObserverCallback.observerContent16);
public static final ComposableLambda observerContent17Slot = ComposableLambdaKt.composableLambdaInstance(325602401, false, ObserverCallback.observerContent17);
}
