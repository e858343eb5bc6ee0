/*
 * Holds the reader screen's state in LiveData fields and fills them from the repository through
 * suspend functions. Chapter content and book info are published with postValue, so those loads
 * may run on any dispatcher, while the bookshelf flag is set on the main thread. checkInBookShelf
 * and addBookShelf read mBookId, and addBookShelf also reads mChapterBeanList, so both should be
 * set before those calls.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixneren.reader.lib.reader.entities.Chapter
import com.ixneren.reader17ksdk.data.BookContentRespository
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.ChapterBean
import com.ixneren.reader17ksdk.data.ChapterContent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReadViewModel @Inject constructor(val respository: BookContentRespository) : ViewModel() {

    var mBookId: MutableLiveData<String> = MutableLiveData()

    var mChapterContent: MutableLiveData<ChapterContent> = MutableLiveData()

    var mChapterBeanList: MutableLiveData<List<ChapterBean>> = MutableLiveData()

    var mChapterList: MutableLiveData<List<Chapter>> = MutableLiveData()

    var mCurrChapter: MutableLiveData<ChapterBean> = MutableLiveData()

    var mInBookShelf: MutableLiveData<Boolean> = MutableLiveData()

    var mBookInfo: MutableLiveData<BookDTO> = MutableLiveData()

    suspend fun getBookContent(bookId: String, chapterId: String) {
        mChapterContent.postValue(respository.getChapterContent(bookId, chapterId))
    }

    /**
     * Flattens the volumes into one list in volume order, copying each volume's bookName onto its
     * chapters; empty volumes add nothing. The list is returned to the caller, and only the book
     * info is posted.
     */
    suspend fun getChapterList(bookId: String): List<ChapterBean> {
        val bean = respository.getChapterList(bookId)
        val list = arrayListOf<ChapterBean>()
        bean.volumes.forEach { volume ->
            if (volume.chapterList.isNotEmpty()) {
                volume.chapterList.forEach {
                    it.bookName = volume.bookName
                    list.add(it)
                }
            }
        }
        mBookInfo.postValue(bean.bookInfo)
        return list
    }

    suspend fun checkInBookShelf(){
        // With no book id set, an empty string is sent to the repository.
        val ans = respository.checkInBookShelf(mBookId.value?:"")
        // Switches to Main so the value is set at once, rather than queued as postValue would do.
        withContext(Dispatchers.Main) {
            mInBookShelf.value = ans
        }
    }

    suspend fun addBookShelf(chapterId: String, progress: Int): Boolean{
        // This fallback chapter carries the book id (0 when unset) and the requested chapter id,
        // with zero or empty values in every other field; it is sent when the loaded list has no
        // match.
        var chapter = ChapterBean(mBookId.value?.toLong()?:0,chapterId.toLong(),0,"",0,"","",0,0,0,"")
        // When several entries share the id, the last one wins; a null list keeps the fallback.
        mChapterBeanList.value?.forEach {
            if(it.chapterId == chapterId.toLong()){
                chapter = it
            }
        }
        return respository.addBookShelf(mBookId.value?:"",chapterId,progress,chapter)
    }
}
