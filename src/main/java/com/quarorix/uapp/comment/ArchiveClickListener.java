/*
 * Routes a tap on an archive cell to the adapter's openPost, reading the post from the
 * ArchiveViewHolder stored as the tapped view's tag.
 */
package com.quarorix.uapp.comment;

import android.view.View;

class ArchiveClickListener implements View.OnClickListener {
    final ArchiveAdapter owner;

    public ArchiveClickListener(ArchiveAdapter owner, boolean unusedFlag) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v){
        ArchiveViewHolder holder = (ArchiveViewHolder) v.getTag();
        owner.openPost(holder.postUrl, holder.postId, holder.blogNickname);
    }
}
