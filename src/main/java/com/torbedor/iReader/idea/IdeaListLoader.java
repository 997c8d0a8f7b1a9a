/*
 * Loads paragraph ideas for one book and merges them with the reader's own highlight remarks that
 * may not be on the server yet. requestIdeas posts a paged list request and hands the reply to an
 * IdeaRequestCallback. The count and list helpers combine server counts, the IdeaPageDb cache and
 * the IdeaCollection given to setIdeaStore. Each new request cancels the previous one, and release
 * cancels the last.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.BaseIdea;
import com.torbedor.iReader.idea.bean.ChapterIdeas;
import com.torbedor.iReader.idea.bean.IdeaCollection;
import com.torbedor.iReader.idea.bean.IdeaItem2;
import com.torbedor.iReader.read.Book.BookItem;

import ideadb.IdeaPageDb;
import com.torbedor.iReader.idea.UniqueKeyUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class IdeaListLoader extends BaseIdeaManager<BookHighLight> {

	ArrayList<IdeaItem2> ideaList;
	/**
	 * Local ideas for the book; hasIdeaFor and collectUnsyncedIdeas treat a null store as holding
	 * nothing.
	 */
	private IdeaCollection ideaStore;
	IdeaRequest currentRequest;

	public IdeaListLoader(BookItem book, TreeSet bookFiles) {
		super(book, bookFiles);
		this.bookLevelEnabled = false;
	}

	public void setIdeaStore(IdeaCollection collection) {
		this.ideaStore = collection;
	}

	@Override
	protected String getNumParagraphUrl() {
		return URL.URL_IDEA_NUM_PARAGRAPH;
	}

	@Override
	protected String getListParagraphUrl() {
		return URL.URL_IDEA_LIST_PARAGRAPH_V720;
	}

	@Override
	public void requestIdeas(int chapId, Double pRate, BookHighLight newIdea, int pn, int size, String uuids, IdeaManager.IdeaSyncCallback callback) {
		// Without a book id the callback gets an immediate empty result for page pn, and no
		// request is sent.
		if ((this.bookItem == null) || (this.bookItem.mBookID == 0)) {
			if (callback != null)
				callback.onIdeasLoaded(true, null, pn, 0, true);
			return;
		}
		// Cancelling first leaves currentRequest as the only live request.
		cancelRequest();

		this.currentRequest = new IdeaRequest(this.bookItem.mBookID, chapId, pRate);
		this.currentRequest.setCallback(new IdeaRequestCallback(this, chapId, pRate, newIdea, pn, size, callback));

		String value = buildIdeaValue(chapId, pRate, newIdea, pn, size);

		StringBuffer apiPostParam = new StringBuffer();
		apiPostParam.append("bookId=" + this.bookItem.mBookID);
		apiPostParam.append("&usr=" + AccountManager.getInstance().getUserName());
		apiPostParam.append("&chapterId=" + chapId);
		apiPostParam.append("&size=" + size);
		apiPostParam.append("&value=" + value);
		apiPostParam.append("&page=" + pn);
		if (pn == 1) {
			apiPostParam.append("&uuids=" + uuids);
		}
		try {
			this.currentRequest.postData(URL.appendURLParam(getListParagraphUrl())
					, apiPostParam.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Combines the server-side count with the local remark when the paragraph holds unsynced ideas.
	 */
	@Override
	public int calcIdeaCount(int chapId, Double pRate, BookHighLight newIdea) {
		int count = 0;
		// With the idea switch off, or with no book id, the server count is ignored and the result
		// is 0 or 1 from the highlight's own remark.
		if ((!SPHelper.getInstance().isIdeaSwitchOn())
				|| (this.bookItem.mBookID == 0)) {
			return countHighlightRemark(chapId, pRate, newIdea);
		}
		if (newIdea == null) {
			count = getRemoteIdeaCount(chapId, pRate, newIdea);
		} else {
			int remoteCnt = getRemoteIdeaCount(chapId, pRate, newIdea);
			int localRemarkCnt = countHighlightRemark(chapId, pRate, newIdea);
			ChapterIdeas ideas = this.ideaStore != null ? this.ideaStore.getChapterIdeas(chapId, pRate) : null;
			// The stored count is replaced by the local one. Example: a server count of 5, 2
			// stored ideas for the paragraph and a local remark give 5 - 2 + 1 = 4, and max(1, 4)
			// = 4.
			if (hasIdeaFor(chapId, pRate, newIdea)) {
				int syncRemoteCount = remoteCnt - ideas.getCount() + localRemarkCnt;

				count = Math.max(localRemarkCnt, syncRemoteCount);
			} else {
				// When the store lacks this highlight, the server count is not used at all.
				count = localRemarkCnt;
			}
		}
		return count;
	}

	@Override
	protected int countHighlightRemark(int chapId, Double pRate, BookHighLight newIdea) {
		return (newIdea != null) && (!TextUtils.isEmpty(newIdea.remark)) ? 1 : 0;
	}

	@Override
	protected int countHighlightPrivateRemark(int chapId, Double pRate, BookHighLight newIdea) {
		return (newIdea != null) && (!TextUtils.isEmpty(newIdea.remark)) && (newIdea.isPrivate()) ? 1 : 0;
	}

	@Override
	protected int countIdeasInMap(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> buffer,
								  int chapId, Double pRate, BookHighLight newIdea) {
		int count = 0;
		if (buffer != null) {
			// A missing chapter or rate gives 0. The rate must equal the Double key parsed from
			// the response, because the map lookup uses Double.equals.
			ConcurrentHashMap paragraphIdeaCount = (ConcurrentHashMap)buffer.get(Integer.valueOf(chapId));
			Integer ideaCount = null;
			if (paragraphIdeaCount != null) {
				ideaCount = (Integer)paragraphIdeaCount.get(Double.valueOf(pRate));
			}
			count = ideaCount == null ? 0 : ideaCount.intValue();
		}
		return count;
	}

	@Override
	protected ArrayList<BaseIdea> wrapHighlightAsList(int chapId, Double pRate, BookHighLight newIdea) {
		ArrayList ideaList = null;
		if (newIdea != null) {
			// The key is built from the book key and the highlight's start and end positions, and
			// it is written onto the highlight itself.
			newIdea.unique = UniqueKeyUtil.buildUniqueKey(UniqueKeyUtil.getBookKey(this.bookItem), newIdea.positionS, newIdea.positionE);
			ideaList = new ArrayList();
			ideaList.add(newIdea);
		}
		return ideaList;
	}

	@Override
	protected ArrayList<IdeaItem2> queryStoredIdeas(int chapId, Double pRate, BookHighLight newIdea) {
		if ((newIdea != null) && (newIdea.mIdea != null)) {
			// The attached idea's paragraph (c) overrides pRate. Nothing is returned unless the
			// store holds this highlight.
			pRate = newIdea.mIdea.paragraphId;

			if (!hasIdeaFor(chapId, pRate, newIdea)) {
				return null;
			}
		}
		// Reads cached ideas by book id, chapter and rate. With no highlight, or one without an
		// attached idea, the stored check above is skipped.
		IdeaPageDb pageDb = IdeaPageDb.getInstance();
		return pageDb.getIdeas(this.bookItem.mBookID, Integer.valueOf(chapId), pRate);
	}

	@Override
	protected String buildIdeaValue(int chapId, Double pRate, BookHighLight newIdea, int pn, int size) {
		// new BigDecimal(double) prints the exact binary value: 0.5 becomes "0.5", but 0.1 becomes
		// 0.1000000000000000055511151231257827021181583404541015625.
		return String.valueOf(new BigDecimal(pRate.doubleValue()));
	}

	@Override
	protected String getBookUrl() {
		return null;
	}

	/**
	 * Collects the public remarks of this paragraph that are missing from the given server list.
	 */
	@Override
	protected ArrayList<IdeaItem2> collectUnsyncedIdeas(int chapId, Double pRate, BookHighLight newIdea, ArrayList<IdeaItem2> ideas) {
		ArrayList list = null;
		String account = AccountManager.getInstance().getUserName();

		// Returns null without a store, without a logged-in user name, or when the store has
		// nothing for this paragraph; otherwise it returns a list, which may be empty.
		if ((this.ideaStore == null) || (TextUtils.isEmpty(account))) {
			return null;
		}
		ChapterIdeas unsyncIdeas = this.ideaStore.getChapterIdeas(chapId, pRate);
		if (unsyncIdeas == null) {
			return null;
		}
		Iterator iter = unsyncIdeas.getHighlights().values().iterator();

		list = new ArrayList();
		while (iter.hasNext()) {
			BookHighLight highlight = (BookHighLight)iter.next();
			// Missing keys are filled in on the stored highlights themselves, including private or
			// remark-less ones that are then skipped.
			if (TextUtils.isEmpty(highlight.unique)) {
				highlight.unique = UniqueKeyUtil.buildUniqueKey(UniqueKeyUtil.getBookKey(this.bookItem), highlight.positionS, highlight.positionE);
			}
			if ((highlight.isPrivate()) || (TextUtils.isEmpty(highlight.remark))) {
				continue;
			}
			boolean exists = false;
			if (ideas != null) {
				for (int i = 0; i < ideas.size(); i++) {
					IdeaItem2 item = ideas.get(i);
					// A server idea matches only when both its user name and its unique key equal
					// the local ones.
					exists = (item.userName.equals(account)) && (item.unique.equals(highlight.unique));
					if (exists) {
						break;
					}
				}
			}
			if (!exists) {
				// Each returned placeholder carries only the unique key.
				IdeaItem2 item = new IdeaItem2();
				item.unique = highlight.unique;
				list.add(item);
			}
		}
		return list;
	}

	@Override
	protected boolean hasIdeaValue(int chapId, Double pRate, String ideaValue)
	{
		// True when the store finds this idea value in the paragraph.
		return this.ideaStore.findIdea(chapId, pRate, ideaValue) != null;
	}

	/**
	 * True when the store's ideas for this paragraph contain the highlight; false when there is no
	 * store or no entry for the paragraph.
	 */
	private boolean hasIdeaFor(int chapId, Double pRate, BookHighLight newIdea) {
		ChapterIdeas ideas = this.ideaStore != null ? this.ideaStore.getChapterIdeas(chapId, pRate) : null;
		return (ideas != null) && (ideas.contains(newIdea));
	}

	public void cancelRequest() {
		if (this.currentRequest != null) {
			this.currentRequest.cancel();
			// Clearing the field makes later calls do nothing until the next request.
			this.currentRequest = null;
		}
	}

	@Override
	public void release() {
		super.release();
		cancelRequest();
	}
}
