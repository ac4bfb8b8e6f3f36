/*
 * Ties one NewPwActivity to its presenter: canExecute asks the presenter to check the password
 * input, and execute asks it to change the password.
 */
package com.telteren.activity;

import com.telteren.presenter.iactivitypresenter.Command;

final class NewPwCommand
	extends Command
{
	final NewPwActivity activity;

	NewPwCommand( final NewPwActivity activity )
	{
		super();
		this.activity = activity;
	}

	@Override
	public void execute()
	{
		NewPwActivity.getPresenter( activity ).changePassword();
	}

	@Override
	public boolean canExecute()
	{
		return NewPwActivity.getPresenter( activity ).checkPasswordInput();
	}
}
