/* Stand-in for PlayerBase (com.kk.taurus.playerbase, a modified fork), which no registry serves: holds the
   render view and the covers, passes player events and gestures to receivers and their events back. */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

public class SuperContainer extends FrameLayout {
    private final FrameLayout renderContainer;
    private final FrameLayout coverContainer;
    private final List<BaseCover> covers = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private View renderView;
    private IReceiverGroup receiverGroup;
    private PlayerStateGetter stateGetter;
    private OnReceiverEventListener onReceiverEventListener;

    private final OnReceiverEventListener receiverEventRelay = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(final int eventCode, final Bundle bundle) {
            if (onReceiverEventListener != null) {
                onReceiverEventListener.onReceiverEvent(eventCode, bundle);
            }
            forEachReceiver(new IReceiverGroup.OnLoopListener() {
                @Override
                public void onEach(IReceiver receiver) {
                    receiver.onReceiverEvent(eventCode, bundle);
                }
            });
        }
    };

    private final IReceiverGroup.OnReceiverGroupChangeListener groupChangeListener =
            new IReceiverGroup.OnReceiverGroupChangeListener() {
                @Override
                public void onReceiverAdd(String key, IReceiver receiver) {
                    attachReceiver(receiver);
                }

                @Override
                public void onReceiverRemove(String key, IReceiver receiver) {
                    detachReceiver(receiver);
                }
            };

    public SuperContainer(Context context) {
        this(context, null);
    }

    public SuperContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderContainer = new FrameLayout(context);
        coverContainer = new FrameLayout(context);
        addView(renderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(coverContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onDown(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onSingleTapUp(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onDoubleTap(e);
                    }
                });
                return true;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                    final float distanceX, final float distanceY) {
                forEachGestureListener(new GestureCall() {
                    @Override
                    public void call(OnTouchGestureListener listener) {
                        listener.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
                return true;
            }
        });
    }

    /** Shows the view as the video's render view, in place of the current one (null removes it). */
    public void setRenderView(View view) {
        renderContainer.removeAllViews();
        renderView = view;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            renderContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    public View getRenderView() {
        return renderView;
    }

    public void setStateGetter(PlayerStateGetter stateGetter) {
        this.stateGetter = stateGetter;
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.bindStateGetter(SuperContainer.this.stateGetter);
            }
        });
    }

    /** Where the receivers' events go (after which every receiver of the group gets them too). */
    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        this.onReceiverEventListener = listener;
    }

    public IReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setReceiverGroup(IReceiverGroup group) {
        if (group == receiverGroup) {
            return;
        }
        removeReceivers();
        receiverGroup = group;
        if (group == null) {
            return;
        }
        group.addOnReceiverGroupChangeListener(groupChangeListener);
        group.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                attachReceiver(receiver);
            }
        });
    }

    public void dispatchPlayEvent(final int eventCode, final Bundle bundle) {
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE
                        && receiver instanceof OnTimerUpdateListener && bundle != null) {
                    ((OnTimerUpdateListener) receiver).onTimerUpdate(bundle.getInt(EventKey.INT_ARG1),
                            bundle.getInt(EventKey.INT_ARG2), bundle.getInt(EventKey.INT_ARG3));
                }
                receiver.onPlayerEvent(eventCode, bundle);
            }
        });
    }

    public void dispatchErrorEvent(final int eventCode, final Bundle bundle) {
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                receiver.onErrorEvent(eventCode, bundle);
            }
        });
    }

    /** Lets go of the receiver group and the render view. */
    public void destroy() {
        setReceiverGroup(null);
        setRenderView(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            forEachGestureListener(new GestureCall() {
                @Override
                public void call(OnTouchGestureListener listener) {
                    listener.onEndGesture();
                }
            });
        }
        return true;
    }

    private void attachReceiver(IReceiver receiver) {
        receiver.bindReceiverEventListener(receiverEventRelay);
        receiver.bindStateGetter(stateGetter);
        if (receiver instanceof BaseCover) {
            BaseCover cover = (BaseCover) receiver;
            int index = 0;
            while (index < covers.size() && covers.get(index).getCoverLevel() <= cover.getCoverLevel()) {
                index++;
            }
            covers.add(index, cover);
            View view = cover.getView();
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            coverContainer.addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    private void detachReceiver(IReceiver receiver) {
        receiver.bindReceiverEventListener(null);
        receiver.bindStateGetter(null);
        if (receiver instanceof BaseCover) {
            covers.remove(receiver);
            coverContainer.removeView(((BaseCover) receiver).getView());
        }
    }

    private void removeReceivers() {
        if (receiverGroup == null) {
            return;
        }
        receiverGroup.removeOnReceiverGroupChangeListener(groupChangeListener);
        receiverGroup.forEach(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                detachReceiver(receiver);
            }
        });
    }

    private void forEachReceiver(IReceiverGroup.OnLoopListener loopListener) {
        if (receiverGroup != null) {
            receiverGroup.forEach(loopListener);
        }
    }

    private void forEachGestureListener(final GestureCall call) {
        forEachReceiver(new IReceiverGroup.OnLoopListener() {
            @Override
            public void onEach(IReceiver receiver) {
                if (receiver instanceof OnTouchGestureListener) {
                    call.call((OnTouchGestureListener) receiver);
                }
            }
        });
    }

    private interface GestureCall {
        void call(OnTouchGestureListener listener);
    }
}
