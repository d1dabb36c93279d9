/*
 * Builds, shows, stores and sends one-to-one chat messages for a chat screen. Each send copies the
 * input into a new SingleChatMessage with initMessageData and appends it to the adapter's list,
 * scrolling to it. It saves it through IMDbService and, only once that save completes, hands it to
 * IMCoreHelper. Delivery callbacks set state 1 on success or 2 on failure, update the list entry
 * through refreshMessageState and save the new state. Both users must be set, by the five-argument
 * constructor or setUser, before any message is built.
 */
package com.android.chatlib.helper;

import android.app.Activity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;
import com.android.chatlib.R;
import com.android.chatlib.adapter.ChatListAdapter;
import com.android.chatlib.bean.ChatMessage;
import com.android.chatlib.bean.SingleChatMessage;
import com.android.chatlib.helper.alibaichuan.IMCoreHelper;
import com.android.chatlib.service.IMDbService;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.Resource;
import com.android.commonlib.helper.LocalStorageHelper;
import com.android.commonlib.model.User;
import com.android.commonlib.net.DataDownloader;
import com.android.commonlib.utils.ImageUtil;

import java.io.File;

public class SendMessageHelper {
    /**
     * The adapter's mMessageList is changed directly; the adapter is then told through
     * notifyDataSetChanged or refresh.
     */
    private ChatListAdapter mListAdapter;
    private ListView mChatListView;

    /**
     * Both users stay null after the three-argument constructor until setUser runs;
     * initMessageData reads their uid and avatar, so building a message before then throws
     * NullPointerException.
     */
    private User mSenderUser;
    private User mReceiverUser;
    private Activity mActivity;

    /**
     * Leaves both users unset; call setUser before any send or insert.
     */
    public SendMessageHelper(Activity activity, ListView chatListView, ChatListAdapter listAdapter) {
        this.mActivity = activity;
        this.mChatListView = chatListView;
        this.mListAdapter = listAdapter;
    }


    public SendMessageHelper(Activity activity, ListView chatListView, ChatListAdapter listAdapter, User sendUser, User rUser) {
        this.mActivity = activity;
        this.mChatListView = chatListView;
        this.mListAdapter = listAdapter;
        this.mSenderUser = sendUser;
        this.mReceiverUser = rUser;
    }

    public void setUser(User sendUser, User rUser) {
        this.mSenderUser = sendUser;
        this.mReceiverUser = rUser;
    }

    /**
     * Returns a new message with the sender as "from" and the receiver as "to", so the list and
     * database get the copy, not the caller's object.
     */
    private SingleChatMessage initMessageData(SingleChatMessage message) {
        SingleChatMessage sChatMessage = new SingleChatMessage();
        sChatMessage.fromUser = mSenderUser;
        sChatMessage.fromUserId = mSenderUser.uid;
        sChatMessage.fromUserAvatar = mSenderUser.avatar;
        sChatMessage.toUser = mReceiverUser;
        sChatMessage.toUserId = mReceiverUser.uid;
        sChatMessage.toUserAvatar = mReceiverUser.avatar;
        sChatMessage.isReaded = true;
        sChatMessage.isLocalMsg = message.isLocalMsg;
        sChatMessage.createTime = message.createTime;
        // Local messages (isLocalMsg 1) sort as 100, or 200 when they are system messages; all
        // others get 0.
        if (message.isLocalMsg == 1) {
            sChatMessage.sortIndex = 100;
            if (message.msgType == ChatMessage.MSG_TYPE_SYSTEM) sChatMessage.sortIndex = 200;

        } else {
            sChatMessage.sortIndex = 0;
        }

        // A positive msgId is kept; 0 or a negative value is replaced by the current time in
        // milliseconds.
        sChatMessage.msgId = (message.msgId > 0) ? message.msgId : System.currentTimeMillis();
        sChatMessage.orderId = message.orderId;
        // Starts at 3; send callbacks later write 1 or 2, and the insertLocal methods overwrite it
        // with 1.
        sChatMessage.state = 3;
        // The type is taken over together with the content, so the copy has the input's type.
        sChatMessage.setContent(message.getContent(), message.msgType);

        return sChatMessage;
    }

    /**
     * Same as initMessageData but with "from" and "to" swapped, for a message shown as coming from
     * the receiver.
     */
    private SingleChatMessage initReceiveMessageData(SingleChatMessage message) {
        SingleChatMessage sChatMessage = new SingleChatMessage();
        sChatMessage.fromUser = mReceiverUser;
        sChatMessage.fromUserId = mReceiverUser.uid;
        sChatMessage.fromUserAvatar = mReceiverUser.avatar;
        sChatMessage.toUser = mSenderUser;
        sChatMessage.toUserId = mSenderUser.uid;
        sChatMessage.toUserAvatar = mSenderUser.avatar;
        sChatMessage.isReaded = true;
        sChatMessage.isLocalMsg = message.isLocalMsg;
        sChatMessage.createTime = message.createTime;
        if (message.isLocalMsg == 1) {
            sChatMessage.sortIndex = 100;
            if (message.msgType == ChatMessage.MSG_TYPE_SYSTEM) sChatMessage.sortIndex = 200;

        } else {
            sChatMessage.sortIndex = 0;
        }

        sChatMessage.msgId = (message.msgId > 0) ? message.msgId : System.currentTimeMillis();
        sChatMessage.orderId = message.orderId;
        sChatMessage.state = 3;
        sChatMessage.setContent(message.getContent(), message.msgType);

        return sChatMessage;
    }


    /**
     * Matches by equals, so what is found depends on SingleChatMessage.equals, and the loop does
     * not stop at the first match. Each entry is cast to SingleChatMessage, so the list must hold
     * only that type. The add at i followed by the remove at i takes out the entry just added, so
     * the list keeps the same entries in the same order. The state is written to the object
     * already in the list, and the adapter is refreshed for each match.
     */
    private void refreshMessageState(SingleChatMessage message, int state) {
        // Walks from the end, because the message being updated is usually among the newest.
        // The loop runs down to index 0, so a single entry is compared too.
        for (int i = mListAdapter.mMessageList.size() - 1; i >= 0; i--) {
            SingleChatMessage sMessage = (SingleChatMessage) mListAdapter.mMessageList.get(i);
            if (sMessage.equals(message)) {
                sMessage.state = state;
                mListAdapter.mMessageList.add(i, sMessage);
                mListAdapter.mMessageList.remove(i);
                mListAdapter.refresh(mListAdapter.mMessageList);
            }
        }

    }

    /**
     * Unlike the other insertLocal methods, this one puts the message into the visible list at
     * itemIndex and does not save it to the database. itemIndex must lie between 0 and the list
     * size, or add throws IndexOutOfBoundsException.
     */
    public void insertLocalFaceMessage(SingleChatMessage message, int itemIndex, boolean isSender) {
        // Marking the input local before the copy makes initMessageData give it sortIndex 100, or
        // 200 for a system message.
        message.isLocalMsg = 1;
        SingleChatMessage sChatMessage;
        if (isSender) {
            sChatMessage = initMessageData(message);
        } else {
            sChatMessage = initReceiveMessageData(message);
        }
        sChatMessage.isLocalMsg = 1;

        mListAdapter.mMessageList.add(itemIndex, sChatMessage);
        mListAdapter.notifyDataSetChanged();
        // Scrolls to the last row, so the list ends at the bottom.
        mChatListView.setSelection(mListAdapter.mMessageList.size() - 1);
        // Finds the inserted entry again by equals and sets its state to 1.
        refreshMessageState(sChatMessage, 1);
    }

    /**
     * Saves a local text message from either side with state 1. It is not added to the visible
     * list, and itemIndex is not used.
     */
    public void insertLocalTextMessage(SingleChatMessage message, int itemIndex, boolean isSender) {
        message.isLocalMsg = 1;
        SingleChatMessage sChatMessage;
        if (isSender) {
            sChatMessage = initMessageData(message);
        } else {
            sChatMessage = initReceiveMessageData(message);
        }
        sChatMessage.state = 1;
        // The database instance is chosen by the sender user even when isSender is false; with a
        // null callback nothing follows the save.
        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, null);

    }

    /**
     * Wraps filePath as image content on the input before the copy, then saves the copy with state
     * 1. The refreshMessageState call changes only list entries equal to it, and this method adds
     * none; itemIndex is not used.
     */
    public void insertLocalImageMessage(SingleChatMessage message, final String filePath, int itemIndex, boolean isSender) {
        message.isLocalMsg = 1;
        ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
        mediaContent.filePath = filePath;
        // Type 3 is the image type here, as in sendImageMessage.
        message.setContent(mediaContent, 3);
        SingleChatMessage sChatMessage;
        if (isSender) {
            sChatMessage = initMessageData(message);
        } else {
            sChatMessage = initReceiveMessageData(message);
        }
        sChatMessage.state = 1;
        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, null);
        refreshMessageState(sChatMessage, 1);
    }

    /**
     * Same as insertLocalImageMessage, but it keeps the input's own content and type.
     */
    public void insertLocalVoiceMessage(SingleChatMessage message, int itemIndex, boolean isSender) {
        message.isLocalMsg = 1;
        SingleChatMessage sChatMessage;
        if (isSender) {
            sChatMessage = initMessageData(message);
        } else {
            sChatMessage = initReceiveMessageData(message);
        }
        sChatMessage.state = 1;

        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, null);
        refreshMessageState(sChatMessage, 1);
    }


    /**
     * Sends face content as a text message, using the content's toString. The list is updated
     * through notifyDataSetChanged rather than refresh.
     */
    public void sendFaceMessage(final SingleChatMessage message) {
        final SingleChatMessage sChatMessage = initMessageData(message);
        mListAdapter.mMessageList.add(sChatMessage);
        mListAdapter.notifyDataSetChanged();
        mChatListView.setSelection(mListAdapter.mMessageList.size() - 1);
        // Sending waits for the local save, so the state updates in the callbacks write to a row
        // that already exists.
        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, new IAsyncCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                IMCoreHelper.getInstance(String.valueOf(mSenderUser.uid)).sendTextMessage(String.valueOf(sChatMessage.toUserId), sChatMessage.getContent().toString(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... chatMessages) {
                        // The field is set as well as the list entry because the database update
                        // below reads it from this object.
                        sChatMessage.state = 1;
                        refreshMessageState(sChatMessage, 1);
                        IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                    }

                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onError(int i, String s) {
                        sChatMessage.state = 2;
                        refreshMessageState(sChatMessage, 2);
                        IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                    }
                });
            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });

    }

    /**
     * Same flow as sendFaceMessage, but the list is updated through refresh, progress is logged,
     * and a failed local save marks the entry failed without sending.
     */
    public void sendTextMessage(final SingleChatMessage message) {
        final SingleChatMessage sChatMessage = initMessageData(message);

        mListAdapter.mMessageList.add(sChatMessage);
        mListAdapter.refresh(mListAdapter.mMessageList);
        mChatListView.setSelection(mListAdapter.mMessageList.size() - 1);
        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, new IAsyncCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                // Both user ids are turned into strings for the IM core, and the content is sent
                // as its toString.
                IMCoreHelper.getInstance(String.valueOf(mSenderUser.uid)).sendTextMessage(String.valueOf(sChatMessage.toUserId), sChatMessage.getContent().toString(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... chatMessages) {
                        sChatMessage.state = 1;
                        refreshMessageState(sChatMessage, 1);
                        IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                    }

                    @Override
                    public void onProgress(int i) {
                        Log.e("send text message process ", String.valueOf(i));
                    }

                    @Override
                    public void onError(int i, String s) {
                        sChatMessage.state = 2;
                        refreshMessageState(sChatMessage, 2);
                        IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                    }

                });
            }

            // Only the list entry gets state 2; nothing is written to the database here.
            @Override
            public void onError(ErrorInfo errorInfo) {
                refreshMessageState(sChatMessage, 2);
            }
        });

    }


    /**
     * Compresses the picked image into a new chat image file before anything is shown or stored.
     * If no file can be made, or compression fails, a toast is shown and nothing is added or sent.
     */
    public void sendImageMessage(final SingleChatMessage message, final String filePath) {

        final File fImage = LocalStorageHelper.createChatImageFile(mSenderUser.uid);
        if (fImage == null) {
            Toast.makeText(mActivity, "error", Toast.LENGTH_SHORT).show();
        } else {

            boolean bResult = false;
            try {
                // Any Throwable from compression is caught and leaves bResult false, which takes
                // the failure branch.
                bResult = ImageUtil.compresImage(filePath, fImage.getAbsolutePath(), 60, 480, true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (!bResult) {
                Toast.makeText(mActivity, Resource.getResourceString(R.string.photo_compress_fail), Toast.LENGTH_SHORT).show();

            } else {
                final ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
                mediaContent.filePath = fImage.getAbsolutePath();
                // The input's content is replaced with the compressed file's path, so the list and
                // the database point at the compressed copy, not the picked file.
                message.setContent(mediaContent, 3);

                final SingleChatMessage sChatMessage = initMessageData(message);

                mListAdapter.mMessageList.add(sChatMessage);
                mListAdapter.refresh(mListAdapter.mMessageList);
                mChatListView.setSelection(mListAdapter.mMessageList.size() - 1);

                IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, new IAsyncCallback<Void>() {
                    @Override
                    public void onComplete(Void result) {
                        // The compressed path is passed as both path arguments, along with fixed
                        // 800 by 600 sizes and the ".jpg" suffix.
                        IMCoreHelper.getInstance(String.valueOf(mSenderUser.uid)).sendImageMessage(String.valueOf(sChatMessage.toUserId), mediaContent.filePath, mediaContent.filePath, 800, 600, 0, ".jpg", new IWxCallback() {

                            @Override
                            public void onSuccess(Object... chatMessages) {
                                sChatMessage.state = 1;
                                // The first callback argument is cast to YWMessage, and its
                                // content replaces the local path. After success, the row holds
                                // what the IM service returned.
                                YWMessage rMessage = (YWMessage) chatMessages[0];
                                ChatMessage.MediaContent mContent = new ChatMessage.MediaContent();
                                mContent.filePath = rMessage.getContent();
                                sChatMessage.setContent(mContent, 3);
                                refreshMessageState(sChatMessage, 1);
                                IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                            }

                            @Override
                            public void onProgress(int i) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                sChatMessage.state = 2;
                                refreshMessageState(sChatMessage, 2);
                                IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        refreshMessageState(sChatMessage, 2);
                    }
                });
            }
        }
    }

    /**
     * Voice content carries the recorded file's path and duration; type 4 is the voice type, as in
     * insertLocal and the callbacks below.
     */
    public void sendVoiceMessage(final SingleChatMessage message, final String filePath, final int duration) {
        final ChatMessage.MediaContent mediaContent = new ChatMessage.MediaContent();
        mediaContent.filePath = filePath;
        mediaContent.duration = duration;
        message.setContent(mediaContent, 4);

        final SingleChatMessage sChatMessage = initMessageData(message);

        mListAdapter.mMessageList.add(sChatMessage);
        mListAdapter.refresh(mListAdapter.mMessageList);
        mChatListView.setSelection(mListAdapter.mMessageList.size() - 1);
        IMDbService.getCurrentUserInstance(mSenderUser).insertChatMessageAsync(sChatMessage, true, new IAsyncCallback<Void>() {
            @Override
            public void onComplete(Void result) {

                IMCoreHelper.getInstance(String.valueOf(mSenderUser.uid)).sendAudioMessage(String.valueOf(sChatMessage.toUserId), mediaContent.filePath, mediaContent.duration, 0, ".amr", new IWxCallback() {
                    @Override
                    public void onSuccess(final Object... chatMessages) {

                        sChatMessage.state = 1;
                        // The content is set to what the IM service returned, then used as the
                        // download source below.
                        YWMessage rMessage = (YWMessage) chatMessages[0];
                        ChatMessage.MediaContent mContent = new ChatMessage.MediaContent();
                        mContent.filePath = rMessage.getContent();
                        sChatMessage.setContent(mContent, 4);

                        // Downloads from the returned content into the original recording file.
                        // State 1 is already set on the object, but the list and database are
                        // updated only when the download finishes.
                        DataDownloader.downloadFileAsync(mContent.filePath, new File(mediaContent.filePath), new IAsyncCallback<Void>() {
                            @Override
                            public void onComplete(Void result) {
                                // On a finished download, the content goes back to the local path
                                // and duration, so the saved row keeps the local file.
                                ChatMessage.MediaContent mContent = new ChatMessage.MediaContent();
                                mContent.filePath = mediaContent.filePath;
                                mContent.duration = mediaContent.duration;
                                sChatMessage.setContent(mContent, 4);

                                refreshMessageState(sChatMessage, 1);
                                IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                                Log.e("***********************  send text message onDownSuccess ", sChatMessage.getContent().toString());
                            }

                            // On a failed download, only the list entry gets state 2. The content
                            // stays as the returned value, and the database is not updated.
                            @Override
                            public void onError(ErrorInfo errorInfo) {
                                refreshMessageState(sChatMessage, 2);
                                Log.e("***********************  send text message onDownSuccess ", sChatMessage.getContent().toString());
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i) {
                        Log.e("send text message process ", String.valueOf(i));
                    }

                    // A failed send is handled as in the other send methods: state 2 goes to the
                    // list entry and the database.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        sChatMessage.state = 2;
                        refreshMessageState(sChatMessage, 2);
                        IMDbService.getCurrentUserInstance(mSenderUser).updateChatMessageContentStateAsync(sChatMessage, null);
                    }
                });
            }

            // A failed local save means the message is never sent, and only the list entry gets
            // state 2.
            @Override
            public void onError(ErrorInfo errorInfo) {
                refreshMessageState(sChatMessage, 2);
            }
        });

    }


}
